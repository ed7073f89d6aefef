/*
 * Lists the user's drill definitions in a swipe list and lets each row be deleted after a
 * confirmation popup. When the view is created, a SyncDrillsTask runs first; when it finishes,
 * makeDefinitionRequest fetches the drill list from the server. A successful fetch replaces the
 * local DrillDefinitionDetailTable with the new list. A failed fetch rebuilds the list from that
 * table, so the last fetched list is still shown. Both paths then pass definitionBaseArray to the
 * base class's resolveOwners and setFilter. A confirmed delete sends a delete request and, if the
 * server reports success, fetches the list again.
 */
package com.quavitor.coach.ui.editor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavitor.coach.AppConfig;
import com.quavitor.coach.FormatUtils;
import com.quavitor.coach.R;
import com.quavitor.coach.STSharedPreferences;
import com.quavitor.coach.data.DBLoader;
import com.quavitor.coach.net.core.ConnectionWrapper;
import com.quavitor.coach.net.core.RequestInterface;
import com.quavitor.coach.net.requests.DeleteDrillDefinitionRequest;
import com.quavitor.coach.net.requests.GetDrillDefinitionDetailListRequest;
import com.quavitor.coach.net.requests.GetDrillDefinitionDetailRequest;
import com.quavitor.coach.profiles.DrillDefinitionDetail;
import com.quavitor.coach.ui.BaseActivity;
import com.quavitor.coach.ui.PopupDialogFragmentSmall;
import com.quavitor.coach.ui.SwipeMenuListView.SwipeMenu;
import com.quavitor.coach.ui.SwipeMenuListView.SwipeMenuCreator;
import com.quavitor.coach.ui.SwipeMenuListView.SwipeMenuItem;
import com.quavitor.coach.ui.SwipeMenuListView.SwipeMenuListView;

public class EditorDrillsFragment extends EditorBaseDefinitionFragment
{
	public static EditorDrillsFragment newInstance(Bundle arguments)
	{
		EditorDrillsFragment pageFragment = new EditorDrillsFragment();
		pageFragment.setArguments(arguments);
		return pageFragment;
	}

	/**
	 * One shared callback serves every list fetch, including the refetch after a delete.
	 */
	private RequestInterface definitionHandler = new RequestInterface()
	{

		@Override
		public void onSucceeded(long requestId, Bundle resultData)
		{
			DBLoader loader = DBLoader.getInstance(parentActivity);
			hideProgress();
			// If the result carries no array the field becomes null, and neither the table nor the
			// list view is updated.
			definitionBaseArray = resultData
					.getParcelableArrayList(GetDrillDefinitionDetailListRequest.RESULT_DRILL_DETAIL_ARRAY);
			if (definitionBaseArray != null)
			{
				// The table is cleared before it is rewritten, so drills removed on the server do
				// not stay in the cache. Each drill is stored as JSON with its list index, and
				// localContentId records the same index.
				loader.clearTable(DBLoader.DrillDefinitionDetailTable.class);
				for (int i = 0; i < definitionBaseArray.size(); i++)
				{
					DrillDefinitionDetail summary = (DrillDefinitionDetail) definitionBaseArray.get(i);
					summary.localContentId = i;
					loader.addTableRow(DBLoader.DrillDefinitionDetailTable.class, summary.toJson().toString(), i);
				}
				AppConfig.log(TAG, "drillDefinitionBaseArray size: " + definitionBaseArray.size());
				resolveOwners(definitionBaseArray);
				setFilter();
			}
		}

		@Override
		public void onFailed(long requestId, String errorMessage)
		{
			hideProgress();
			DBLoader loader = DBLoader.getInstance(parentActivity);
			// Falls back to the rows written by the last successful fetch and parses each row's
			// JSON back with GetDrillDefinitionDetailRequest.getObject.
			DBLoader.BaseResponse[] responce = loader.getAllRowsFromTable(DBLoader.DrillDefinitionDetailTable.class);
			if (responce == null)
			{
				AppConfig.log(TAG, "onFailed: responce array is null");
			}
			else
			{
				// The cached drills replace the current contents of the list in place.
				definitionBaseArray.clear();
				for (DBLoader.BaseResponse res : responce)
				{
					DrillDefinitionDetail detail = GetDrillDefinitionDetailRequest.getObject(res.content);
					AppConfig.log(TAG, "onFailed: localContentId: " + detail.localContentId);
					definitionBaseArray.add(detail);
				}
				AppConfig.log(TAG, "----------------------------------------");
				AppConfig.log(TAG, "drillDefinitionBaseArray size: " + definitionBaseArray.size());
				AppConfig.log(TAG, "----------------------------------------");
				resolveOwners(definitionBaseArray);
				setFilter();
			}
			
			
		}
	};

	/**
	 * Does nothing before the fragment has a parent activity. Otherwise it shows progress, which
	 * the handler hides on either outcome.
	 */
	private void makeDefinitionRequest()
	{
		if (parentActivity != null)
		{
			String userName = STSharedPreferences.getInstance(parentActivity).getUserName();
			showProgress();
			new ConnectionWrapper(definitionHandler, GetDrillDefinitionDetailListRequest.class,
					GetDrillDefinitionDetailListRequest.createArguments(userName)).execute(parentActivity);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		workoutsList = (SwipeMenuListView) view.findViewById(R.id.assign_list);
		workoutsList.setAdapter(definitionListAdapter);
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				// Each row gets a single red delete item 90 dp wide.
				SwipeMenuItem deleteItem = new SwipeMenuItem(parentActivity);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth((int) FormatUtils.convertDpToPixel(90, parentActivity));
				deleteItem.setTitle(R.string.delete_drill);
				deleteItem.setTitleColor(getResources().getColor(R.color.text_normal));
				deleteItem.setTitleSize(getResources().getDimension(R.dimen.text_x_large));
				menu.addMenuItem(deleteItem);
			}
		};
		workoutsList.setMenuCreator(creator);
		workoutsList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				// The swiped position is looked up in definitionListArray, not in
				// definitionBaseArray.
				final DrillDefinitionDetail definitionDetail = (DrillDefinitionDetail) definitionListArray.get(position);
				if (definitionDetail != null)
				{
					String drillName = getResources().getString(R.string.name) + ": " + definitionDetail.name;
					String timeText = getResources().getString(R.string.scheduled) + ": 14 times";
					// The popup reports which button was pressed through this receiver; only the
					// right, confirming button starts the delete.
					ResultReceiver resultReceiver = new ResultReceiver(new Handler())
					{
						@Override
						protected void onReceiveResult(int resultCode, Bundle resultData)
						{
							if (resultCode == PopupDialogFragmentSmall.CODE_RIGHT_BUTTON)
							{
								showProgress();
								new ConnectionWrapper(new RequestInterface()
								{

									@Override
									public void onFailed(long requestId, String errorMessage)
									{
										hideProgress();
										showPopup(errorMessage, BaseActivity.PopupType.TYPE_ERROR);
									}

									@Override
									public void onSucceeded(long requestId, Bundle resultData)
									{
										// On true the progress stays visible and the list is
										// fetched again, and that fetch's handler hides it. On
										// false the progress is hidden with no refetch and no
										// message.
										boolean res = resultData.getBoolean("RESULT_BOOL");
										if (res)
										{
											makeDefinitionRequest();

										}
										else
										{
											hideProgress();
										}
									}
								}, DeleteDrillDefinitionRequest.class,
										DeleteDrillDefinitionRequest.createArguments(definitionDetail.id))
												.execute(parentActivity);

							}

						}
					};

					PopupDialogFragmentSmall dialog = PopupDialogFragmentSmall.newInstance(
							getResources().getString(R.string.delete_drill_question),
							getResources().getString(R.string.delete_drill_title), drillName, timeText,
							getResources().getString(R.string.editor_cancel),
							getResources().getString(R.string.delete_workout_drill_confirm), resultReceiver);
					dialog.show(parentActivity.getSupportFragmentManager(), "");
				}
				return false;
			}
		});
		// The progress shown when the sync starts is hidden by the list request that onFinish
		// starts, whatever the sync found.
		new SyncDrillsTask(parentActivity)
		{
			@Override
			public void onStart()
			{
				showProgress();
			}

			@Override
			public void onFinish(boolean isFound)
			{
				makeDefinitionRequest();
			}
		}.execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
