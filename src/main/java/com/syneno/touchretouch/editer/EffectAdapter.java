/*
 * Supplies the views for a grid or list of effect thumbnails: each row shows the drawable resource
 * stored at its position, then passes that image to the EffectFilters method picked by the same
 * position. The caller's list decides how many rows there are and which pictures they show, but
 * only the position picks the filter, so the list's order must match the filter order.
 */
package com.syneno.touchretouch.editer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syneno.touchretouch.view.EffectFilters;
import com.touchretouch.removeunwantedobject.touchtoremove.objectremover.clothremover.photoeditor.R;

import java.util.ArrayList;

public class EffectAdapter extends BaseAdapter {

	/**
	 * Set again on every getView call to the image of the row being built, so it carries nothing
	 * from one row to the next.
	 */
	private ImageView effectImage;

	/**
	 * Drawable resource ids, one per row. The constructor replaces this empty list with the
	 * caller's own list object, so later changes to that list change what getCount reports.
	 */
	ArrayList<Integer> items = new ArrayList<>();
	Context context;

	public EffectAdapter(Context context, ArrayList<Integer> result) {
		this.context = context;
		this.items = result;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a missing one is inflated, with no parent given.
		if (convertView == null) {
			convertView = ((LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.effect, null);
		}
		this.effectImage = ((ImageView) convertView
				.findViewById(R.id.effect1111));

		// ArrayList.get throws IndexOutOfBoundsException for a position past the end of items.
		this.effectImage.setImageResource(this.items.get(position));

		// Position 0 shows the picture unfiltered, and positions 1 to 20 call the effect with the
		// same number, so position 7 runs applyEffect7; this method calls no filter for rows past
		// 20.
		if (position == 0) {
			EffectFilters.applyOriginal(this.effectImage);
		}
		if (position == 1) {
			EffectFilters.applyEffect1(this.effectImage);
		}
		if (position == 2) {
			EffectFilters.applyEffect2(this.effectImage);
		}
		if (position == 3) {
			EffectFilters.applyEffect3(this.effectImage);
		}
		if (position == 4) {
			EffectFilters.applyEffect4(this.effectImage);
		}

		if (position == 5) {
			EffectFilters.applyEffect5(this.effectImage);
		}

		if (position == 6) {
			EffectFilters.applyEffect6(this.effectImage);
		}
		if (position == 7) {
			EffectFilters.applyEffect7(this.effectImage);
		}
		if (position == 8) {
			EffectFilters.applyEffect8(this.effectImage);
		}
		if (position == 9) {
			EffectFilters.applyEffect9(this.effectImage);

		}
		if (position == 10) {
			EffectFilters.applyEffect10(this.effectImage);
		}

		if (position == 11) {
			EffectFilters.applyEffect11(this.effectImage);
		}
		if (position == 12) {
			EffectFilters.applyEffect12(this.effectImage);
		}
		if (position == 13) {
			EffectFilters.applyEffect13(this.effectImage);
		}
		if (position == 14) {
			EffectFilters.applyEffect14(this.effectImage);
		}

		if (position == 15) {
			EffectFilters.applyEffect15(this.effectImage);
		}
		if (position == 16) {
			EffectFilters.applyEffect16(this.effectImage);
		}
		if (position == 17) {
			EffectFilters.applyEffect17(this.effectImage);
		}

		if (position == 18) {
			EffectFilters.applyEffect18(this.effectImage);
		}

		if (position == 19) {
			EffectFilters.applyEffect19(this.effectImage);
		}
		if (position == 20) {
			EffectFilters.applyEffect20(this.effectImage);
		}

		return convertView;
	}
}
