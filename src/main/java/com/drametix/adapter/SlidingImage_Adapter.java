/*
 * Supplies pages to a ViewPager, one page per entry in IMAGES. Each page shows two images and two
 * strings, taken at the same index from four parallel lists of resource ids. instantiateItem
 * inflates the page, adds it to the container and returns the page view as its key, which
 * isViewFromObject and destroyItem both depend on. saveState returns null, so the adapter keeps no
 * paging state of its own.
 */
package com.drametix.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drametix.R;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {


	TextView tv1,tv2;

	/**
	 * These are parallel lists read at the same index; getCount uses IMAGES, so each of the other
	 * lists needs at least as many entries.
	 */
	private ArrayList<Integer> IMAGES, Text1,Text2,IMAGES1;
	private LayoutInflater inflater;
	private Context context;


	public SlidingImage_Adapter(Context context, ArrayList<Integer> IMAGES, ArrayList<Integer> Text1, ArrayList<Integer> Text2, ArrayList<Integer> IMAGES1) {
		this.context = context;
		this.IMAGES = IMAGES;
		this.Text1 = Text1;
		this.Text2 = Text2;
		this.IMAGES1 = IMAGES1;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the page view itself, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return IMAGES.size();
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {

		View imageLayout=inflater.inflate(R.layout.slidingimages_layout, view, false);
		ImageView imageView = (ImageView)imageLayout.findViewById(R.id.image);
		TextView textView1=(TextView)imageLayout.findViewById(R.id.textView1);
		TextView textView2=(TextView)imageLayout.findViewById(R.id.textView2);
		ImageView imageView1 = (ImageView)imageLayout.findViewById(R.id.sideb);

		imageView.setImageResource(IMAGES.get(position));
		// The Integer is unboxed to int, so setText resolves it as a string resource id.
		textView1.setText(Text1.get(position));
		textView2.setText(Text2.get(position));
		imageView1.setImageResource(IMAGES1.get(position));
		// The page must be added to the container here, because the pager does not add the
		// returned object itself.
		view.addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returned the page view itself as the key.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
