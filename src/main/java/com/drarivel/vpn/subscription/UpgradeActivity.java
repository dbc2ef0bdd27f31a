/*
 * Shows four subscription plans in a cover-flow pager and starts a Google Play Billing
 * subscription purchase for whichever page is centred when the start button is tapped. The plan
 * list, the pager adapter and the purchase button all depend on the same index order, so page
 * position maps straight to a product ID. Both new purchases (through the billing client's update
 * listener) and restores (through a synchronous purchase query) pass each purchase through
 * verifyValidSignature. Each then records the outcome through SessionManager's
 * subscription-activated flag. The billing client is built and connected inside onCreate, after
 * the click listeners that use it are registered.
 */
package com.drarivel.vpn.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.LinkagePager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.drarivel.vpn.PPActivity;
import com.drarivel.vpn.R;
import com.drarivel.vpn.TermsAndConActivity;
import com.drarivel.vpn.utils.SessionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.LinkagePagerContainer;
import me.crosswall.lib.coverflow.core.PageItemClickListener;

public class UpgradeActivity extends AppCompatActivity {

    private static final String TAG = "UpgradeActivity";

    /**
     * Filled once by setupPlan and read by the adapter; index 0..3 must match the product IDs
     * chosen in the start button's position switch.
     */
    ArrayList<Plan> planArrayList = new ArrayList<>();
    private MyPagerAdapter coverAdapter;
    private LinkagePagerContainer customPagerContainer;
    private LinkagePager cover;
    private BillingClient mBillingClient;

    /**
     * Passed to Security.verifyPurchase on every signature check, for both restored and newly
     * bought purchases.
     */
    String base64Key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);

        findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeActivity.this.finish();
            }
        });

        // Must run before the adapter is attached, because getCount reads the list size when the
        // pager first lays out its pages.
        setupPlan();

        customPagerContainer = findViewById(R.id.pager_container);

        // The listener refers to cover, which is only assigned a few lines below; this works
        // because clicks can only arrive after onCreate has finished.
        customPagerContainer.setPageItemClickListener(new PageItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                cover.setCurrentItem(position);
            }
        });

        cover = customPagerContainer.getViewPager();
        coverAdapter = new MyPagerAdapter();
        cover.setAdapter(coverAdapter);
        // With four pages, a limit of 3 keeps every page alive whichever one is selected, so
        // swiping never re-inflates a plan card.
        cover.setOffscreenPageLimit(3);

        new CoverFlow.Builder()
                .withLinkage(cover)
                .pagerMargin(0f)
                .scale(0.2f)
                .spaceSize(0f)
                .build();

        // Starts on index 1, the "3 MONTH" plan, so tapping start without swiping launches the
        // three-month product.
        cover.setCurrentItem(1);

        cover.addOnPageChangeListener(new LinkagePager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        findViewById(R.id.ll_footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        findViewById(R.id.tv_termsofuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), TermsAndConActivity.class));
            }
        });
        findViewById(R.id.tv_pp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PPActivity.class));
            }
        });
        findViewById(R.id.tv_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses mBillingClient, which is built later in onCreate; the tap can only happen
                // after that assignment.
                Purchase.PurchasesResult p = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

                if (p.getResponseCode() == BillingClient.BillingResponse.OK && p.getPurchasesList() != null) {
                    boolean hasVerifiedPurchase = false;
                    // A single purchase with a good signature is enough to count as restored; an
                    // empty list leaves the flag false and falls into the "no active subscription"
                    // branch.
                    for (Purchase purchase : p.getPurchasesList()) {
                        if (verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                            hasVerifiedPurchase = true;
                        } else {
                            Log.v(TAG, "Got a purchase: " + purchase.getSku() + "; but signature is bad. Skipping...");
                        }
                    }
                    // This branch writes false to the stored flag, so a restore with no verified
                    // purchase also clears an earlier activation.
                    if (!hasVerifiedPurchase) {
                        new SessionManager(getApplicationContext()).setSubsActivated(false);
                        Toast.makeText(getApplicationContext(), "You don't have any active subscription.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        new SessionManager(getApplicationContext()).setSubsActivated(true);
                        Toast.makeText(getApplicationContext(), "Subscription restore Successfully.", Toast.LENGTH_SHORT).show();
                    }
                    // Reached only on the verified path, because the unverified branch returns
                    // before it.
                    Log.v("purchase", p.getResponseCode() + " " + p.getPurchasesList().isEmpty());
                } else {
                    // A failed query changes no stored state and shows no toast; only the response
                    // code is logged.
                    Log.v("purchase", p.getResponseCode() + " ");
                }
            }
        });

        // The listener receives the final result of every flow started by startSubs, after the
        // user finishes or leaves the Play purchase screen.
        mBillingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                if (responseCode == BillingClient.BillingResponse.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        // The first purchase with a bad signature ends the whole callback, so
                        // later purchases in the same list are not processed; earlier ones have
                        // already set the flag.
                        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                            // Invalid purchase
                            // show error to user
                            Toast.makeText(getApplicationContext(), "Invalid purchase", Toast.LENGTH_SHORT).show();
                            Log.v(TAG, "Got a purchase: " + purchase.getSku() + "; but signature is bad. Skipping...");
                            return;
                        }
                        Log.v(TAG, "Got a purchase: " + purchase.getSku());
                        // Stores activation once per verified purchase; repeated calls just write
                        // true again.
                        new SessionManager(getApplicationContext()).setSubsActivated(true);
                        // Grant entitlement to the user.
                    }
                } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    // Response codes not listed in this chain, such as a generic error, produce no
                    // toast and no state change.
                    Toast.makeText(getApplicationContext(), "User pressed back or canceled a dialog", Toast.LENGTH_SHORT).show();
                } else if (responseCode == BillingClient.BillingResponse.SERVICE_UNAVAILABLE) {
                    Toast.makeText(getApplicationContext(), "Network connection is down", Toast.LENGTH_SHORT).show();
                } else if (responseCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE) {
                    Toast.makeText(getApplicationContext(), "Billing API version is not supported for the type requested", Toast.LENGTH_SHORT).show();
                } else if (responseCode == BillingClient.BillingResponse.ITEM_UNAVAILABLE) {
                    Toast.makeText(getApplicationContext(), "Requested product is not available for purchase", Toast.LENGTH_SHORT).show();
                } else if (responseCode == BillingClient.BillingResponse.DEVELOPER_ERROR) {
                    Toast.makeText(getApplicationContext(), "DEVELOPER_ERROR", Toast.LENGTH_SHORT).show();
                } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                    Toast.makeText(getApplicationContext(), "Failure to purchase since item is already owned", Toast.LENGTH_SHORT).show();
                } else if (responseCode == BillingClient.BillingResponse.ITEM_NOT_OWNED) {
                    Toast.makeText(getApplicationContext(), "Failure to consume since item is not owned", Toast.LENGTH_SHORT).show();
                }
            }
        }).build();


        // Both callbacks are empty, so neither a failed setup nor a disconnect is reported or
        // retried; billing calls rely on this connection having succeeded.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        findViewById(R.id.ll_startfree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Positions 0..3 follow the plan order in setupPlan (1, 3, 6, 12 months); any
                // other position starts nothing.
                int cpos = cover.getCurrentItem();

                if (cpos == 0) {
                    startSubs("com.drarivel.vpn.one.month.subs");
                } else if (cpos == 1) {
                    startSubs("com.drarivel.vpn.three.month.subs");
                } else if (cpos == 2) {
                    startSubs("com.drarivel.vpn.six.month.subs");
                } else if (cpos == 3) {
                    startSubs("com.drarivel.vpn.twelve.month.subs");
                }

            }
        });

    }

    /**
     * Asynchronously asks Play for subscription product details and logs each returned product ID
     * and its localised price; a null list returns without logging.
     */
    private void getSku() {

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setType(BillingClient.SkuType.SUBS);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (skuDetailsList == null) { return; }
                        for (SkuDetails skuDetails : skuDetailsList ) {
                            String sku = skuDetails.getSku();
                            String price = skuDetails.getPrice();
                            Log.v("skuDetails",sku);
                            Log.v("price",price);
                        }
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Starts the Play purchase screen for the given subscription product ID and toasts a message
     * if the launch itself fails.
     */
    private void startSubs(String sub) {

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .setSku(sub).setType(BillingClient.SkuType.SUBS);
        // An OK code here only means the flow opened; the purchase result comes later through
        // onPurchasesUpdated.
        int responseCode = mBillingClient.launchBillingFlow(UpgradeActivity.this, builder.build());
        Log.i(TAG, "Got a purchase: " + responseCode + "; ");
        // These toasts repeat the update listener's messages, because launch errors are returned
        // here rather than through that callback.
        if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Toast.makeText(getApplicationContext(), "User pressed back or canceled a dialog", Toast.LENGTH_SHORT).show();
        } else if (responseCode == BillingClient.BillingResponse.SERVICE_UNAVAILABLE) {
            Toast.makeText(getApplicationContext(), "Network connection is down", Toast.LENGTH_SHORT).show();
        } else if (responseCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE) {
            Toast.makeText(getApplicationContext(), "Billing API version is not supported for the type requested", Toast.LENGTH_SHORT).show();
        } else if (responseCode == BillingClient.BillingResponse.ITEM_UNAVAILABLE) {
            Toast.makeText(getApplicationContext(), "Requested product is not available for purchase", Toast.LENGTH_SHORT).show();
        } else if (responseCode == BillingClient.BillingResponse.DEVELOPER_ERROR) {
            Toast.makeText(getApplicationContext(), "DEVELOPER_ERROR", Toast.LENGTH_SHORT).show();
        } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            Toast.makeText(getApplicationContext(), "Failure to purchase since item is already owned", Toast.LENGTH_SHORT).show();
        } else if (responseCode == BillingClient.BillingResponse.ITEM_NOT_OWNED) {
            Toast.makeText(getApplicationContext(), "Failure to consume since item is not owned", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Returns the result of Security.verifyPurchase for the signed JSON and signature.
        try {
            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (IOException e) {
            // An IOException counts as a failed check, so the purchase is treated as invalid
            // rather than passed on.
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Builds the four displayed plans in the order the purchase switch expects; names and prices
     * are fixed text and are not loaded from the billing product details.
     */
    private void setupPlan() {
        Plan plan_one = new Plan();
        plan_one.setName("1 MONTH");
        plan_one.setPrice("$4.99");
        plan_one.setBgRes(0);
        planArrayList.add(plan_one);

        Plan plan_two = new Plan();
        plan_two.setName("3 MONTH");
        plan_two.setPrice("$11.99");
        plan_two.setBgRes(1);
        planArrayList.add(plan_two);

        Plan plan_three = new Plan();
        plan_three.setName("6 MONTH");
        plan_three.setPrice("$20.99");
        plan_three.setBgRes(0);
        planArrayList.add(plan_three);

        Plan plan_four = new Plan();
        plan_four.setName("12 MONTH");
        plan_four.setPrice("$35.99");
        plan_four.setBgRes(0);
        planArrayList.add(plan_four);
    }

    /**
     * Pager adapter that inflates one plan card per entry in planArrayList and uses each card's
     * root View as its page key.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return planArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the inflated view itself
            // as the page key.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page whenever the adapter
            // reports a data change, instead of reusing pages.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflating with attachToRoot false keeps the parent's layout params; the view is
            // added to the container explicitly below.
            View view = getLayoutInflater().inflate(R.layout.item_upgrade, container, false);
            Plan plan = planArrayList.get(position);

            TextView tvPlanName = view.findViewById(R.id.tv_planname);
            TextView tvPlanPrice = view.findViewById(R.id.tv_planprice);
            tvPlanName.setText(plan.getName());
            tvPlanPrice.setText(plan.getPrice());

            // The pager requires the page view to be in the container before instantiateItem
            // returns it as the key.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the inflated view, so the cast always succeeds for pages this adapter
            // created.
            container.removeView((View) object);
        }
    }

}
