/*
 * Drives UpgradeActivity through clicks and touches, with the billing stub as the store and
 * StoreAccount deciding what the account owns. Purchase results reach the activity only after the
 * main looper is idled, and pass Security only once the activity's base64Key is swapped for a test
 * key. The flag is read back from the file SessionManager writes, so tests check the stored
 * outcome and the toast.
 */
package com.drarivel.vpn.subscription;

import static com.android.billingclient.api.StoreAccount.newKeys;
import static com.android.billingclient.api.StoreAccount.own;
import static com.android.billingclient.api.StoreAccount.publicKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.StoreAccount;
import com.drarivel.vpn.PPActivity;
import com.drarivel.vpn.R;
import com.drarivel.vpn.Start;
import com.drarivel.vpn.TermsAndConActivity;
import com.drarivel.vpn.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.util.Arrays;

import me.crosswall.lib.coverflow.core.LinkagePagerContainer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    /**
     * Ordered by pager position, which subscribeBuysTheSkuOfEachPlan relies on when it owns
     * SKUS[position].
     */
    private static final String[] SKUS = {"com.drarivel.vpn.one.month.subs",
            "com.drarivel.vpn.three.month.subs", "com.drarivel.vpn.six.month.subs",
            "com.drarivel.vpn.twelve.month.subs"};

    private UpgradeActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        // The owned list is static and would otherwise carry purchases over from an earlier test.
        StoreAccount.clear();
        activity = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        pager = ((LinkagePagerContainer) activity.findViewById(R.id.pager_container)).getViewPager();
    }

    @Test
    public void opensOnThreeMonthBetweenScaledNeighbours() {
        assertEquals("[1 MONTH $4.99, * 3 MONTH $11.99, 6 MONTH $20.99, 12 MONTH $35.99]",
                Arrays.toString(Start.cards(pager)));
        int scaledDown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            scaledDown += pager.getChildAt(i).getScaleX() < 1f ? 1 : 0;
        }
        // cards shows all four pages attached, so three shrunk means every card but the current
        // one.
        assertEquals(3, scaledDown);
    }

    @Test
    public void closeFinishes() {
        activity.findViewById(R.id.iv_menu).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnSideCardMakesItCurrent() {
        View container = activity.findViewById(R.id.pager_container);
        // The container pads a quarter of its width on each side, so this point misses the pager
        // and reaches the container's own onTouchEvent. With width 1080 and zero margin: 945 - 270
        // + 540 = 1215 falls in card 2 (1080 to 1620), and (1080 - 540) / 540 = 1 page past
        // current 1.
        float x = container.getWidth() * 7 / 8f;
        // The container's onTouchEvent returns true for this DOWN, so it also receives the UP.
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void subscribeWithoutAValidPurchaseSetsNothing() throws Exception {
        // Nothing owned, so the stub ends the flow USER_CANCELED.
        subscribe(1);
        assertEquals("User pressed back or canceled a dialog", ShadowToast.getTextOfLatestToast());
        trustNewKey();
        // The purchase is signed by a different key than the one trusted, so Security rejects it.
        own(SKUS[1], newKeys());
        subscribe(1);
        assertEquals("Invalid purchase", ShadowToast.getTextOfLatestToast());
        // Checks the key is absent, so even writing false would fail.
        assertFalse(prefs().contains(SessionManager.KEY_SUBS_ACTIVATED));
    }

    @Test
    public void subscribeBuysTheSkuOfEachPlan() throws Exception {
        KeyPair keys = trustNewKey();
        for (int position = 0; position < 4; position++) {
            StoreAccount.clear();
            // commit clears synchronously, so each plan must set the flag itself.
            prefs().edit().clear().commit();
            own(SKUS[position], keys);
            subscribe(position);
            assertTrue(SKUS[position], prefs().getBoolean(SessionManager.KEY_SUBS_ACTIVATED, false));
        }
    }

    @Test
    public void restoreSetsFlagOnlyForAVerifiedPurchase() throws Exception {
        restore(false, "You don't have any active subscription.");
        // Saved so the activity's own key can be put back later.
        String placeholderKey = activity.base64Key;
        own(SKUS[2], trustNewKey());
        restore(true, "Subscription restore Successfully.");
        // The purchase was signed by a test key, so the activity's own key must reject it.
        activity.base64Key = placeholderKey;
        restore(false, "You don't have any active subscription.");
        // A fresh key that signed nothing also rejects it.
        trustNewKey();
        restore(false, "You don't have any active subscription.");
    }

    @Test
    public void linksOpenTermsAndPrivacyPolicy() {
        activity.findViewById(R.id.tv_termsofuse).performClick();
        assertEquals(TermsAndConActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_pp).performClick();
        assertEquals(PPActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void restore(boolean activated, String toast) {
        // Preset to the opposite, so the assertion proves restore wrote the value.
        prefs().edit().putBoolean(SessionManager.KEY_SUBS_ACTIVATED, !activated).commit();
        activity.findViewById(R.id.tv_restore).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Defaulting to the opposite also fails the check when the flag is missing.
        assertEquals(activated, prefs().getBoolean(SessionManager.KEY_SUBS_ACTIVATED, !activated));
    }

    private void subscribe(int position) {
        pager.setCurrentItem(position);
        activity.findViewById(R.id.ll_startfree).performClick();
        // Runs the flow result the stub posted; without it no result arrives before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private KeyPair trustNewKey() throws Exception {
        KeyPair keys = newKeys();
        // Makes Security accept signatures made with these keys.
        activity.base64Key = publicKey(keys);
        return keys;
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, the same file SessionManager opens.
        return activity.getSharedPreferences(SessionManager.PREF_NAME, 0);
    }
}
