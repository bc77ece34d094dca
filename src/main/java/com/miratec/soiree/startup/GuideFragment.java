/*
 * Builds the first-run guide as a ViewPager whose adapter makes one page per guide_pages text. The
 * start button shows only on the last page. A tap on it calls completeGuide() on the host, so the
 * fragment must sit in a WelcomeActivity.
 */
package com.miratec.soiree.startup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miratec.soiree.activity.WelcomeActivity;
import com.miratec.xhqapp.R;

/**
 * The first-run guide over the welcome screen: one page per text of guide_pages; the last page's
 * button ends the guide (WelcomeActivity.completeGuide()).
 */
public class GuideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.fragment_guide, container, false);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so the two are matched
                // by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int position) {
                View page = LayoutInflater.from(parent.getContext()).inflate(R.layout.guide_page, parent, false);
                ((TextView) page.findViewById(R.id.guide_text)).setText(pages[position]);
                View start = page.findViewById(R.id.guide_start);
                // Only the last position shows the button: with three texts, only position 2.
                start.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((WelcomeActivity) getActivity()).completeGuide();
                    }
                });
                // PagerAdapter leaves adding the page to the container to the adapter; destroyItem
                // removes it again when the pager lets it go.
                parent.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup parent, int position, Object object) {
                parent.removeView((View) object);
            }
        });
        return pager;
    }
}
