/*
 * Fragment that shows saved statistics: the overall correct percentage, per-operation percentages
 * ranked best first, the average score and up to three most-failed calculations. newInstance packs
 * every value into the arguments Bundle, and onCreate unpacks them and creates the TextViews it
 * will add. onStart fills the layout's views once, then reapplies the font on every start. A value
 * of -1 means no data, the same default StatsSaver's getters return. resetData rewrites the shown
 * views to the no-data text without touching the fields.
 */
package valdavia.game.calcfast;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Stats extends Fragment {
	public static final int NOT_COMPLETED_RUN = -9999;
	
	private static final String CORRECTS = "correctAnswers";
	private static final String TOTAL_ANSWERS = "totalAnswers";
	private static final String CORRECTS_MULTIPLICATION = "correctAnswersMultiplication";
	private static final String TOTAL_ANSWERS_MULTIPLICATION = "totalAnswersMultiplication";
	private static final String CORRECTS_DIVISION = "correctAnswersDivision";
	private static final String TOTAL_ANSWERS_DIVISION = "totalAnswersDivision";
	private static final String CORRECTS_PLUS = "correctAnswersPlus";
	private static final String TOTAL_ANSWERS_PLUS = "totalAnswersPlus";
	private static final String CORRECTS_MINUS = "correctAnswersMinus";
	private static final String TOTAL_ANSWERS_MINUS = "totalAnswersMinus";
	private static final String AVERAGE_SCORE = "averageScore";
	private static final String FAILURES = "fails";
	
	/**
	 * Counts per operation as passed to newInstance; -1, or a zero total, is shown as no data.
	 */
	private int correctTotal;
    private int totalAnsweres;
    private int correctMultiplication;
    private int totalMultiplication;
    private int correctDivision;
    private int totalDivision;
    private int correctPlus;
    private int totalPlus;
    private int correctMinus;
    private int totalMinus;
    private int averageScore;
    private ArrayList<CalculationFailed> fails;
    
    /**
     * onStart can run more than once for the same fragment. Drawing again would append to the
     * label texts a second time and add TextViews that already have a parent, which addView
     * rejects with an IllegalStateException.
     */
    private boolean allreadyDrawn = false;

    /**
     * Rows for the four operations, indexed by rank minus one, and rows for the three most-failed
     * entries; they live as long as the fragment so resetData can remove them.
     */
    TextView[] textViewsEachType = new TextView[4];
    TextView[] textViewTopFails = new TextView[3];

    public Stats() {
    }

    /**
     * Values go through the arguments Bundle rather than fields so they are restored when the
     * system recreates the fragment.
     */
    public static Stats newInstance(int correctTotal, int totalAnsweres, int correctMultiplication, int totalMultiplication, int correctDivision, int totalDivison, int correctPlus, int totalPlus, int correctMinus, int totalMinus, int averageScore, ArrayList<CalculationFailed> fails) {
        Stats stats = new Stats();

        Bundle args = new Bundle();
        args.putInt(CORRECTS, correctTotal);
        args.putInt(TOTAL_ANSWERS, totalAnsweres);
        args.putInt(CORRECTS_MULTIPLICATION, correctMultiplication);
        args.putInt(TOTAL_ANSWERS_MULTIPLICATION, totalMultiplication);
        args.putInt(CORRECTS_DIVISION, correctDivision);
        args.putInt(TOTAL_ANSWERS_DIVISION, totalDivison);
        args.putInt(CORRECTS_PLUS, correctPlus);
        args.putInt(TOTAL_ANSWERS_PLUS, totalPlus);
        args.putInt(CORRECTS_MINUS, correctMinus);
        args.putInt(TOTAL_ANSWERS_MINUS, totalMinus);
        args.putInt(AVERAGE_SCORE, averageScore);
        args.putSerializable(FAILURES, fails);
        stats.setArguments(args);

        return stats;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the counts stay 0 and fails stays null.
        if (getArguments() != null) {
            correctTotal = getArguments().getInt(CORRECTS);
            totalAnsweres = getArguments().getInt(TOTAL_ANSWERS);
            correctMultiplication = getArguments().getInt(CORRECTS_MULTIPLICATION);
            totalMultiplication = getArguments().getInt(TOTAL_ANSWERS_MULTIPLICATION);
            correctDivision = getArguments().getInt(CORRECTS_DIVISION);
            totalDivision = getArguments().getInt(TOTAL_ANSWERS_DIVISION);
            correctPlus = getArguments().getInt(CORRECTS_PLUS);
            totalPlus = getArguments().getInt(TOTAL_ANSWERS_PLUS);
            correctMinus = getArguments().getInt(CORRECTS_MINUS);
            totalMinus = getArguments().getInt(TOTAL_ANSWERS_MINUS);
            averageScore = getArguments().getInt(AVERAGE_SCORE);
            fails = (ArrayList<CalculationFailed>) getArguments().getSerializable(FAILURES);
        }
        // The TextViews need the activity as context, so they are made here, after attachment,
        // rather than in the field initialisers where getActivity() is still null.
        for(int i = 0; i < textViewsEachType.length; i++){
            textViewsEachType[i] = new TextView(getActivity());
        }
        for(int i = 0; i < textViewTopFails.length; i++){
            textViewTopFails[i] = new TextView(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stats, container, false);
    }
    
    @Override
    public void onStart(){
    	super.onStart();
        if(!allreadyDrawn){
            showCorrect();
            showCorrectCalculation();
            showAverageScore();
            showMostFailed();
            allreadyDrawn = true;
        }
    	changeFont();
    }
    
    /**
     * Picks the top entries by repeated selection: each pass finds the largest failed count, shows
     * it and removes it from fails. Because >= lets later entries win ties, counts 2, 5, 5 give
     * the third entry first, then the second. The removal consumes the list held in the field, so
     * a second call would rank only what is left.
     */
    private void showMostFailed(){
    	LinearLayout failsLayout = (LinearLayout) getActivity().findViewById(R.id.mostFailed);
    	if(fails.isEmpty()){
    		// Slot 0 carries the no-data message when nothing has failed.
    		textViewTopFails[0].setText(R.string.not_enough_data);
    		failsLayout.addView(textViewTopFails[0]);
    	}else{
	    	for(int i = 0; i < textViewTopFails.length; i++){
	    		CalculationFailed most = fails.get(0);
	    		for(int j = 1; j < fails.size(); j++){
	    			if(fails.get(j).getFailed() >= most.getFailed()){
	    				most = fails.get(j);
	    			}
	    		}
	    		// Keeps the text before the equals sign, so "3 + 4 = " becomes "3 + 4 ".
	    		textViewTopFails[i].setText((i + 1) + ". " + most.getCalculation().split("=")[0]);
	    		failsLayout.addView(textViewTopFails[i]);
	    		fails.remove(most);
	    		if(fails.isEmpty()){
	    			// Ends the loop early, so two stored fails give only two rows.
	    			i = textViewTopFails.length;
	    		}
	    	}
    	}
    }
    
    private void showAverageScore(){
    	// The layout's label text is kept and the value is appended after a space.
    	if(averageScore == -1){
    		TextView tv = (TextView) getActivity().findViewById(R.id.averageScore);
    		String text = tv.getText().toString();
    		text += " " + getString(R.string.not_enough_data);
    		tv.setText(text);
    	}else{
    		TextView tv = (TextView) getActivity().findViewById(R.id.averageScore);
    		String text = tv.getText().toString();
    		text += " "+averageScore;
    		tv.setText(text);
    	}
    }
    
    /**
     * Ranks the four operations by correct ratio with pairwise comparisons. Each starts at its
     * listing position 1 to 4, and whenever a later-listed operation has a strictly higher ratio
     * the two trade one place. Ties therefore keep the order multiplication, division, plus,
     * minus, and the positions always form 1 to 4. For ratios 0.5, 0.8, 0.8, 0.2 the result is
     * division 1, plus 2, multiplication 3, minus 4.
     */
    private void showCorrectCalculation(){
    	LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.symbolPercent);
		
    	int multiplicationPosition = 1;
    	int divisionPosition = 2;
    	int plusPosition = 3;
    	int minusPosition = 4;
    	
    	double resultMulti = (double)correctMultiplication / (double)totalMultiplication;
    	double resultDiv = (double)correctDivision / (double)totalDivision;
    	double resultPlus = (double)correctPlus / (double)totalPlus;
    	double resultMinus = (double)correctMinus / (double)totalMinus;
    	// Double division by zero gives NaN or infinity without throwing, so the ratios are
    	// computed first and replaced by -1 here. -1 sorts below any real ratio, which puts
    	// operations without data last.
    	if(correctMultiplication == -1 || totalMultiplication == -1 || totalMultiplication == 0){ resultMulti = -1; }
    	if(correctDivision == -1 || totalDivision == -1 || totalDivision == 0){ resultDiv = -1; }
    	if(correctPlus == -1 || totalPlus == -1 || totalPlus == 0){ resultPlus = -1; }
    	if(correctMinus == -1 || totalMinus == -1 || totalMinus == 0){ resultMinus = -1; }

    	if(resultDiv > resultMulti){
    		multiplicationPosition++;
    		divisionPosition--;
    	}
    	if(resultPlus > resultMulti){
    		multiplicationPosition++;
    		plusPosition--;
    	}
    	if(resultPlus > resultDiv){
    		divisionPosition++;
    		plusPosition--;
    	}
    	if(resultMinus > resultMulti){
    		multiplicationPosition++;
    		minusPosition--;
    	}
    	if(resultMinus > resultDiv){
    		divisionPosition++;
    		minusPosition--;
    	}
    	if(resultMinus > resultPlus){
    		plusPosition++;
    		minusPosition--;
    	}
    	// Operations at -1 get no text, so their rank slot stays empty.
    	if(resultMulti != -1){
    		setText(textViewsEachType[multiplicationPosition-1], multiplicationPosition, getString(R.string.multiplication_sign) + " " + getString(R.string.multiplication) + ": "+getPercent(correctMultiplication, totalMultiplication)+"%");
    	}
    	if(resultDiv != -1){
    		setText(textViewsEachType[divisionPosition-1], divisionPosition, getString(R.string.division_sign) + " " + getString(R.string.division) + ": "+getPercent(correctDivision, totalDivision)+"%");
    	}
    	if(resultPlus != -1){
    		setText(textViewsEachType[plusPosition-1], plusPosition, "+ " + getString(R.string.plus) + ": "+getPercent(correctPlus, totalPlus)+"%");
    	}
    	if(resultMinus != -1){
    		setText(textViewsEachType[minusPosition-1], minusPosition, "- " + getString(R.string.minus) + ": "+getPercent(correctMinus, totalMinus)+"%");
    	}
    	// Only filled slots are added. No-data operations rank below any ratio of zero or more, so
    	// the shown rows number from 1 without gaps.
    	for (TextView t : textViewsEachType){
            if(t.getText().length() != 0){
                ll.addView(t);
            }
        }
    }
    /**
     * Prefixes the rank, giving for example "2. + " followed by the plus label and its percentage.
     */
    private void setText(TextView tv, int number, String text){
    	tv.setText(number + ". " + text);
    }
    
    private void showCorrect(){
    	// A zero total is treated like missing data, which keeps getPercent from dividing by zero.
    	if(correctTotal != -1 && totalAnsweres != -1 && totalAnsweres != 0){
    		TextView tv = (TextView) getActivity().findViewById(R.id.correctAll);
    		String text = tv.getText().toString();
    		text += " " + getPercent(correctTotal, totalAnsweres) + "%";
    		tv.setText(text);
    	}else{
    		TextView tv = (TextView) getActivity().findViewById(R.id.correctAll);
    		String text = tv.getText().toString();
    		text += " " + getString(R.string.not_enough_data);
    		tv.setText(text);
    	}
    }

    /**
     * Formats a percentage with at most one decimal, rounding halves up and dropping a trailing
     * .0. For example, 1 of 16 gives 6.25, shown as "6.3", and 1 of 2 gives "50". The decimal
     * separator follows the default locale.
     */
    private String getPercent(int number, int total){
        DecimalFormat df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.HALF_UP);
        double percent = (double)number / (double)total * 100;
        return df.format(percent);
    }

    /**
     * Applies the activity's font to the fixed views, and the style plus the font to every created
     * row, including rows never added to a layout.
     */
    private void changeFont(){
        TextView statsHeader = (TextView) getActivity().findViewById(R.id.statsHeader);
        TextView correctAll = (TextView) getActivity().findViewById(R.id.correctAll);
        TextView symbol = (TextView) getActivity().findViewById(R.id.textView7);
        TextView clear = (TextView) getActivity().findViewById(R.id.clearStats);
        TextView back = (TextView) getActivity().findViewById(R.id.statsBack);
        Typeface font = ((MainActivity) getActivity()).getFont();
        statsHeader.setTypeface(font);
        correctAll.setTypeface(font);
        symbol.setTypeface(font);
        clear.setTypeface(font);
        back.setTypeface(font);

        for (TextView t : textViewsEachType){
            // The one-argument setTextAppearance exists from API 23. Older devices use the context
            // overload, and below Honeycomb only the typeface is set.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                t.setTextAppearance(R.style.HighscoreFont);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                t.setTextAppearance(getActivity(), R.style.HighscoreFont);
            }
            // Set after the text appearance so a typeface from the style cannot replace the custom
            // font.
            t.setTypeface(font);
        }
        for (TextView t : textViewTopFails){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                t.setTextAppearance(R.style.HighscoreFont);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                t.setTextAppearance(getActivity(), R.style.HighscoreFont);
            }
            t.setTypeface(font);
        }
        TextView scoreAverange = (TextView) getActivity().findViewById(R.id.averageScore);
        scoreAverange.setTypeface(font);
    }

    /**
     * Rebuilds the labels from string resources instead of reading them back, since the shown
     * texts already carry appended values. All per-operation rows are removed, the top-fail rows
     * are detached, and a new view carries the no-data message. The fields and the saved
     * preferences are left unchanged.
     */
    public void resetData(){
        TextView tv = (TextView) getActivity().findViewById(R.id.correctAll);
        tv.setText(getString(R.string.correct_percent) + " " + getString(R.string.not_enough_data));
        LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.symbolPercent);
        ll.removeAllViews();
        TextView av = (TextView) getActivity().findViewById(R.id.averageScore);
        av.setText(getString(R.string.average_score) + " " +  getString(R.string.not_enough_data));
        LinearLayout topFails = (LinearLayout) getActivity().findViewById(R.id.mostFailed);
        for (TextView t : textViewTopFails) {
            topFails.removeView(t);
        }
        TextView tvNoData = new TextView(getActivity());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            tvNoData.setTextAppearance(R.style.HighscoreFont);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            tvNoData.setTextAppearance(getActivity(), R.style.HighscoreFont);
        }
        tvNoData.setTypeface(((MainActivity) getActivity()).getFont());
        tvNoData.setText(R.string.not_enough_data);
        topFails.addView(tvNoData);
    }
}
