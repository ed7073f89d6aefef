/*
 * Renders one statistics row by inflating a row layout into this LinearLayout and caching its
 * child views once, in the constructor. After that, each setter only writes text, an image or an
 * arrow into one of the cached views, so the setters can be called in any order once the view
 * exists. The item icon is loaded through the shared image downloader, which is given both the
 * icon and its progress bar.
 */
package com.quavitor.coach.ui.statistics;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.quavitor.coach.R;
import com.quavitor.coach.net.STImageDownloader;
import com.quavitor.coach.ui.STTextView;

public class StatisticsContainer extends LinearLayout {

	/**
	 * NONE matches neither branch in the arrow setters, so an icon set to NONE keeps whatever
	 * image it already had.
	 */
	public enum ArrowType { UP, DOWN, NONE }
	
	private Context context;

    private STTextView fgLabel;
    private STTextView threeptLabel;
    private STTextView ftLabel;
    private STTextView timeLabel;
	
    private ImageView itemIcon;
    private ProgressBar progressbar;
    
    private STTextView itemName;
    private STTextView itemInfo;
    
    private ImageView fgIcon;
    private ImageView threeptIcon;
    private ImageView ftIcon;
	
	public StatisticsContainer(Context context) {
		super(context);
		this.context = context;
		// Inflating with this view as the parent attaches the row's children to this layout, which
		// is why the findViewById lookups that follow can find them.
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.statistics_row_workouts, this);
		this.itemIcon = (ImageView)findViewById(R.id.item_icon);
		this.progressbar = (ProgressBar)findViewById(R.id.item_icon_progress_view);
		this.itemName = (STTextView)findViewById(R.id.item_name);
		this.itemInfo = (STTextView)findViewById(R.id.item_info); 
		this.itemName.setEdmondSansRegular();
		this.itemInfo.setEdmondSansRegular();
		
		this.fgLabel = (STTextView)findViewById(R.id.fg_header);
		this.threeptLabel = (STTextView)findViewById(R.id.threept_header);
		this.ftLabel = (STTextView)findViewById(R.id.ft_header);
		this.timeLabel = (STTextView)findViewById(R.id.time_header);
		
		this.fgIcon = (ImageView)findViewById(R.id.fg_icon);
		this.threeptIcon = (ImageView)findViewById(R.id.threept_icon);
		this.ftIcon = (ImageView)findViewById(R.id.ft_icon);
		
		// The font is read once from resources and applied to all four statistic labels.
		final String font = getResources().getString(R.string.font_oswald_light);
 		fgLabel.setTypeface(font);
 		threeptLabel.setTypeface(font);
 		ftLabel.setTypeface(font);
 		timeLabel.setTypeface(font);
	}
	
	public void setItemIconInactive() {
		// The lighting filter multiplies each RGB channel by 0x66/0xFF and adds nothing, so a full
		// 255 channel drops to 102. This dims the icon to about 40% brightness and leaves alpha
		// unchanged.
		this.itemIcon.setColorFilter(
				new LightingColorFilter(0xFF666666, 0 ) );
	}
	
	public void setItemIconPath(String imagePath) {
		// The stored constructor context is needed here to reach the downloader instance.
		STImageDownloader.getInstance(context).
			loadImageById( imagePath, this.itemIcon, this.progressbar);
	}
	
	public void setItemName(String str) {
		this.itemName.setText(str);
	}
	
	public void setItemInfo(String str) {
		this.itemInfo.setText(str);
	}
	
	public void setFieldGoal(String str) {
		fgLabel.setText(str);
	}
	
	public void setThreePoint(String str) {
		threeptLabel.setText(str);
	}
	
	public void setFreeThrow(String str) {
		ftLabel.setText(str);
	}
	
	public void setCourtTime(String str) {
		timeLabel.setText(str);
	}
	
	public void setFieldGoalArrow(ArrowType type) {
		if( type == ArrowType.UP )
			fgIcon.setImageResource(R.drawable.up_arrow);
		else if( type == ArrowType.DOWN )
			fgIcon.setImageResource(R.drawable.down_arrow);
	}
	
	public void setThreePointArrow(ArrowType type) {
		if( type == ArrowType.UP )
			threeptIcon.setImageResource(R.drawable.up_arrow);
		else if( type == ArrowType.DOWN )
			threeptIcon.setImageResource(R.drawable.down_arrow);
	}
	
	public void setFreeThrowArrow(ArrowType type) {
		if( type == ArrowType.UP )
			ftIcon.setImageResource(R.drawable.up_arrow);
		else if( type == ArrowType.DOWN )
			ftIcon.setImageResource(R.drawable.down_arrow);
	}
}
