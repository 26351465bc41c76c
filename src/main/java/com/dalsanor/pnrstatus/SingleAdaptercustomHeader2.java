/*
 * Adapter that inflates a new headerlist row on every getView call, ignoring convertView, and puts
 * the string at that position of the given array into its textView1.
 */
package com.dalsanor.pnrstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class SingleAdaptercustomHeader2 extends ArrayAdapter<String> {
	Context context;
	String[] LISTVAL;
	int count = 1;

	public SingleAdaptercustomHeader2(Context context, int resource,
                                      String[] objects) {
		super(context, resource, objects);
		this.context = context;
		this.LISTVAL = objects;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.headerlist, parent, false);

		TextView TV1 = (TextView) row.findViewById(R.id.textView1);

		// LISTVAL is the same array passed to the superclass, so any position the adapter reports
		// is within its bounds.
		TV1.setText(LISTVAL[position]);

		return row;

	}

}
