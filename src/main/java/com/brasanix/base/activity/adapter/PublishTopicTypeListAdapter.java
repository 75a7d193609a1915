package com.brasanix.base.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.activity.RapidPublishTopicActivity;
import com.brasanix.forum.android.model.ClassficationTypeModel;

import java.util.List;

/**
 * The board's categories on the publish screen. A tap selects the category (a second tap on it
 * clears the choice) and hands it to the screen.
 */
public class PublishTopicTypeListAdapter extends BaseAdapter {

	private final Context context;
	private List<ClassficationTypeModel> typeList;

	/** The context is the publish screen; the list may be null. */
	public PublishTopicTypeListAdapter(Context context, List<ClassficationTypeModel> list) {
		this.context = context;
		this.typeList = list;
	}

	public void setTypeList(List<ClassficationTypeModel> list) {
		this.typeList = list;
	}

	@Override
	public int getCount() {
		return this.typeList == null ? 0 : this.typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClassficationTypeModel model = this.typeList.get(position);
		TextView text = convertView == null ? new TextView(this.context) : (TextView) convertView;
		text.setPadding(20, 20, 20, 20);
		text.setText(model.getClassficationTypeName());
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean select = !model.isSelect();
				for (ClassficationTypeModel type : typeList) {
					type.setSelect(false);
				}
				model.setSelect(select);
				((RapidPublishTopicActivity) context).updateTypeView(model);
			}
		});
		return text;
	}
}
