/*
 * Backs a list of download tasks. updateTasks swaps in the list and notifies the view, getView
 * recycles or inflates a task_list row, and bindView fills that row's icon, folder, name, size,
 * progress bar, timing text and rate from the FileObject. The same object also serves as the
 * list's click and long-click listener, handing the tapped task back to the DownloadActivity. All
 * these methods read the shared tasks field, so replacing it through updateTasks is what makes the
 * rows refresh.
 */
package com.aldaria.rom.downlaod.ds.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldaria.download.common.model.FileObject;
import com.aldaria.game.R;
import com.aldaria.rom.DownloadActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	
	/**
	 * Starts empty so getCount returns 0 before the first updateTasks; a later null is treated as
	 * empty by getCount and getItem.
	 */
	private List<FileObject> tasks = new ArrayList<FileObject>();
	
	private DownloadActivity activity;
	
	private final LayoutInflater inflater;
	
	public TaskAdapter(DownloadActivity activity) {
		super();
		this.activity = activity;
		inflater=(LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void updateTasks(List<FileObject> tasks) {
		// Keeps the caller's list reference without copying it, so later changes to that list
		// appear on the next redraw.
		this.tasks = tasks;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return tasks != null ? tasks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tasks != null && position < tasks.size() ? tasks.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Task IDs are strings; parseLong needs a decimal number or throws NumberFormatException.
		return Long.parseLong(tasks.get(position).getID());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		// A recycled row is cast back to LinearLayout and reused as is, with bindView overwriting
		// every field it shows.
		if (convertView != null)
			layout = (LinearLayout) convertView;
		else
			layout = (LinearLayout) inflater.inflate(R.layout.task_list, parent, false);
		
		bindView(layout, tasks.get(position));
		return layout;
	}

	private void bindView(LinearLayout layout, FileObject download) {
			try {
				ImageView icon=(ImageView) layout.findViewById(R.id.id_download_icon);
				IconFacade.bindDownloadStatus(activity, icon, download);			
				
				TextView textView = (TextView) layout.findViewById(R.id.id_download_folder);
				textView.setText(download.getTargetFolder());		
				
				textView = (TextView) layout.findViewById(R.id.id_download_name);
				textView.setText(download.getName());

				textView = (TextView) layout.findViewById(R.id.id_download_total_size);
				textView.setText(FileObject.formatSize(download.getSize()));
				
				ProgressBar bar = (ProgressBar) layout.findViewById(R.id.id_download_progress);
				// -1 and 100 both hide the bar: a task at 40 shows a bar at 40, while one at 100
				// shows none. INVISIBLE keeps the bar's space, so row height does not change.
				if(download.getProgress()==-1 || download.getProgress()==100)
				{
					bar.setVisibility(View.INVISIBLE);
				}
				else{
					bar.setProgress(download.getProgress());					
					bar.setVisibility(View.VISIBLE);
				}

				textView = (TextView) layout.findViewById(R.id.id_download_eta);
				String dlElapsed=download.formatElapsed();
				String dlETA=download.formatETA();
				textView.setText(this.activity.getString(R.string.detail_status_elapsed)+" "+dlElapsed+"   "+this.activity.getString(R.string.detail_status_remain)+" "+dlETA);
			
				textView = (TextView) layout.findViewById(R.id.id_download_speed);
				String dlSpeed=download.formatDownloadRate();
				textView.setText(dlSpeed);
			
			} catch (Exception e) {
				e.printStackTrace();
			}			
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		FileObject task = tasks.get(index);
		if (task != null) {
			activity.onTaskClicked(task);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
		FileObject task = tasks.get(index);
		if (task != null) {
			activity.onTaskLongClicked(task);
			return true;
		}		
		return false;
	}

}
