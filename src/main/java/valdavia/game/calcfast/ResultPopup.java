/*
 * Builds and shows a full-width popup over the centre of the activity's window, listing a round's
 * calculations with one coloured text row each. showPopup inflates the game_result layout, fills
 * its resultList through addCalculations, sets the font on the exit view and keeps the PopupWindow
 * in a field. dismiss closes that window, so it only works after showPopup has run. The
 * calculation list is read when the popup is shown, not when the object is constructed.
 */
package valdavia.game.calcfast;

import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class ResultPopup {
	
	private PopupWindow popupWindow;
	private MainActivity activity;
	private ArrayList<Calculation> calculations;

	public ResultPopup(MainActivity activity, ArrayList<Calculation> calculations){
		this.activity = activity;
		this.calculations = calculations;
	}
	
	public void showPopup(){
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.game_result,null);

		addCalculations(popupView);
		changeFont(popupView);

		DisplayMetrics displaymetrics = new DisplayMetrics();
    	activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		// Focusable lets the popup take input focus away from the activity beneath it.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	private void addCalculations(View popupView){
		LinearLayout results = (LinearLayout) popupView.findViewById(R.id.resultList);
		for(int i = 0; i < calculations.size(); i++){
			TextView tv = new TextView(activity);
			Calculation c = calculations.get(i);
			String t = "";
			// An answer equal to NOT_ANSWERED gets no checkmark or cross unless it is not the last row.
			// The last such row shows only the bare calculation, in default colour.
			if(c.getAnswer() == Calculation.NOT_ANSWERED){
				if(i == calculations.size()-1){
					t += c.getCalculation();
				}else{
					t += activity.getResources().getString(R.string.del) + " " + c.getCalculation();
					tv.setTextColor(ContextCompat.getColor(activity, R.color.red));
				}
			}else{
				// Re-scores the stored answer through the subtype's own answer method; for a Plus
				// of 3 and 4 answered 7 the row is the checkmark string, a space and "3 + 4 = 7"
				// in green.
				if(c.answer(c.getAnswer())){
					t += activity.getResources().getString(R.string.checkmark) + " " + c.getCalculation() + "" + c.getAnswer();
					tv.setTextColor(ContextCompat.getColor(activity, R.color.green));
				}else{
					t += activity.getResources().getString(R.string.del) + " " + c.getCalculation() + "" + c.getAnswer();
					tv.setTextColor(ContextCompat.getColor(activity, R.color.red));
				}
			}
			tv.setText(t);
			// Size is in scaled pixels, the unit setTextSize(float) uses.
			tv.setTextSize(25);
			tv.setTypeface(activity.getFont());
			tv.setSingleLine();
			results.addView(tv);
		}
		
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	private void changeFont(View popupView){
		TextView exit = (TextView) popupView.findViewById(R.id.exitPopup);
		exit.setTypeface(activity.getFont());
	}
}
