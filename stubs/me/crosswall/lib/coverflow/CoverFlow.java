// Stand-in for the cover-flow library, which no registry serves: scales the cards down and
// spaces them as they leave the centre.
package me.crosswall.lib.coverflow;

import android.support.v4.view.LinkagePager;
import android.support.v4.view.ViewPager;
import android.view.View;

public class CoverFlow {

    public static class Builder {

        private LinkagePager pager;
        private float pagerMargin;
        private float scale;
        private float spaceSize;

        public Builder withLinkage(LinkagePager pager) {
            this.pager = pager;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public void build() {
            pager.setPageMargin((int) pagerMargin);
            pager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    float shrink = 1f - scale * Math.min(1f, Math.abs(position));
                    page.setScaleX(shrink);
                    page.setScaleY(shrink);
                    page.setTranslationX(position * spaceSize);
                }
            });
        }
    }
}
