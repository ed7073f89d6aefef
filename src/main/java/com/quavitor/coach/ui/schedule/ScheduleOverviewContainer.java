package com.quavitor.coach.ui.schedule;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavitor.coach.R;
import com.quavitor.coach.ui.STTextView;

/**
 * One expandable overview row. Tapping text_container toggles container_parent with a scale and
 * fade-in, and other rows are not collapsed.
 */
public class ScheduleOverviewContainer extends RelativeLayout{
    /**
     * Static, so every instance shares them: one set for today rows and one for recent rows. Each
     * expand replaces the shared set with a new one holding only its own animators and starts it.
     */
    private static AnimatorSet animsetToday = new AnimatorSet();
    private static AnimatorSet animsetRecent = new AnimatorSet();

    private STTextView itemName;
    private STTextView itemExtra;
    private STTextView itemInfo;

    /**
     * The setters rely on the constructor having found these views in schedule_overview_row.
     */
    public void setItemName(String name){
        itemName.setText(name);
    }
    public void setItemExtra(String extra){
        itemExtra.setText(extra);
    }
    public void setItemInfo(String owner){
        itemInfo.setText(owner);
    }

	public ScheduleOverviewContainer(Context context, final boolean isToday) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this view, so the findViewById calls below find the layout's children.
        layoutInflater.inflate(R.layout.schedule_overview_row, this);

        itemName = (STTextView)findViewById(R.id.drill_name);
        itemExtra = (STTextView)findViewById(R.id.drill_extra);
        itemInfo = (STTextView)findViewById(R.id.drill_owner);
        
        itemName.setEdmondSansRegular();
        itemExtra.setEdmondSansRegular();
        itemInfo.setEdmondSansRegular();

        //Division in different columns
    	final LinearLayout containerLeft = (LinearLayout)findViewById(R.id.container_left);
        final LinearLayout containerRight = (LinearLayout)findViewById(R.id.container_right);
        final LinearLayout containerParent = (LinearLayout)findViewById(R.id.container_parent);
    	// Rows start collapsed, so the first tap expands them.
    	containerParent.setVisibility(View.GONE);
    	
    	//Show/Hide the bottom container to access additional information
    	View textContainer = findViewById(R.id.text_container);
    	textContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                //If this view is already expanded, get its visibility
    			int lastVisibilityState = containerParent.getVisibility();
    			
    			if(isToday){

    			}else{

    			}

                //Make the view visible (or not)
    			if(lastVisibilityState == View.GONE){
    				// Scale runs for 1000 ms and alpha for 2000 ms, so the panel reaches full
    				// height halfway through the fade.
    				ObjectAnimator scaleAnim = ObjectAnimator.ofFloat(containerParent, "scaleY", 0f, 1f);
    				scaleAnim.setDuration(1000);
    				
    				ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(containerParent, "alpha", 0f, 1f);
    				alphaAnim.setDuration(2000);
    				if(isToday){
	    				animsetToday = new AnimatorSet();
	    				animsetToday.play(alphaAnim).with(scaleAnim);
	    	    		animsetToday.start();
    				}else{
	    				animsetRecent = new AnimatorSet();
	    				animsetRecent.play(alphaAnim).with(scaleAnim);
	    	    		animsetRecent.start();
    				}

    				containerParent.setVisibility(View.VISIBLE);
    	    	}else{
    	    		containerParent.setVisibility(View.GONE);
    	    	}
    			
			}
		});
    }

}
