/*
 * Shows a five-place high score list and, when built with a new score, inserts it and lets the
 * player name it. The factories put the lists, the score and a default name in the arguments;
 * onCreate reads them, and onStart draws the list and, on first open only, places the new score.
 * Placing shifts lower entries down, redraws and adds a name field, a score label and an OK button
 * to the row; OK stores the typed name, removes those views and passes the name to MainActivity. A
 * negative score marks an empty place.
 */
package valdavia.game.calcfast;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**The highscore of your top 5 score.
 */
public class Highscore extends Fragment {
    private int[] highscores;
    private String[] highscoreNames;
    /**
     * -1 means only show the list; any other value is a score to place.
     */
    private int newScore = -1;
    /**
     * Set after the first onStart so later starts of the same instance neither redraw over an open
     * name field nor insert the score again.
     */
    private boolean allreadyOpened = false;
    /**
     * The three input views added for naming; myButton is set back to null once they are removed.
     */
    private Button myButton;
    private EditText myEditText;
    private String prefName;
    /**
     * Row label added after the name field, showing the new score.
     */
    TextView myTextView;

    /**
     * View-only list with no new score to place.
     */
    public static Highscore newInstance(int[] scores, String[] names) {
        Highscore highscore = new Highscore();
        Bundle args = new Bundle();
        args.putIntArray("highscores", scores);
        args.putStringArray("highscoreNames", names);
        highscore.setArguments(args);
        return highscore;
    }

    /**
     * List plus a finished game's score and a default name for the entry field.
     */
    public static Highscore newInstance(int[] scores, String[] names, int yourScore, String name) {
        Highscore highscore = new Highscore();
        Bundle args = new Bundle();
        args.putIntArray("highscores", scores);
        args.putStringArray("highscoreNames", names);
        args.putInt("newScore", yourScore);
        args.putString("prefName", name);
        highscore.setArguments(args);
        return highscore;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_highscore, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The three-argument factory leaves newScore out, so -1 selects view-only mode. A recreated
        // fragment's arrays already hold the new score, so it only shows the list.
        newScore = savedInstanceState == null ? getArguments().getInt("newScore", -1) : -1;
        highscores = getArguments().getIntArray("highscores");
        highscoreNames = getArguments().getStringArray("highscoreNames");
        prefName = getArguments().getString("prefName");
    }

    @Override
    public void onStart(){
        super.onStart();
        if(!allreadyOpened) {
            drawScores();
        }

        // Only the first start places the new score; the score label is filled for any new score,
        // even one that makes no place.
        if(newScore != -1 && !allreadyOpened) {
            TextView newScoreView = ((TextView) getView().findViewById(R.id.newScore));
            newScoreView.setText(getResources().getString(R.string.your_score) + ": " + newScore);
            madeHighscore();
        }
        // In view-only mode the score info view is hidden and made unclickable.
        if(newScore == -1) {
            getActivity().findViewById(R.id.scoreInfo).setVisibility(View.INVISIBLE);
            getActivity().findViewById(R.id.scoreInfo).setClickable(false);
        }
        allreadyOpened = true;
        setFontsHighscore();
    }

    /**
     * Writes each of the five places; a negative score is an empty place and shows only its rank.
     * Both arrays must hold at least five entries.
     */
    public void drawScores(){
        TextView textView1 = (TextView) getView().findViewById(R.id.firstPlace);
        TextView textView2 = (TextView) getView().findViewById(R.id.secondPlace);
        TextView textView3 = (TextView) getView().findViewById(R.id.thirdPlace);
        TextView textView4 = (TextView) getView().findViewById(R.id.fourthPlace);
        TextView textView5 = (TextView) getView().findViewById(R.id.fifthPlace);

        if(highscores[0]>=0) {
            textView1.setText("1. " + highscoreNames[0] + ": " + highscores[0]);
        }else{
            textView1.setText("1. ");
        }
        if(highscores[1]>=0) {
            textView2.setText("2. " + highscoreNames[1] + ": " + highscores[1]);
        }else{
            textView2.setText("2. ");
        }
        if(highscores[2]>=0) {
            textView3.setText("3. " + highscoreNames[2] + ": " + highscores[2]);
        }else{
            textView3.setText("3. ");
        }
        if(highscores[3]>=0) {
            textView4.setText("4. " + highscoreNames[3] + ": " + highscores[3]);
        }else{
            textView4.setText("4. ");
        }
        if(highscores[4]>=0) {
            textView5.setText("5." + " " + highscoreNames[4] + ": " + highscores[4]);
        }else{
            textView5.setText("5. ");
        }
    }

    /**
     * setHighscore on MainActivity runs whether or not the score placed.
     */
    public void madeHighscore(){
        // Zero and negative scores never enter the list. The first place with a strictly lower
        // score wins, so ties go below existing entries: with 300, 200, 150, -1, -1 a new 200
        // skips 300 and 200 and takes index 2, giving 300, 200, 200, 150, -1.
        if(newScore>0) {
            for (int i = 0; i < highscores.length; i++) {
                if (newScore > highscores[i]) {
                    updateScores(i);
                    drawScores();
                    visibleUserInput(i+1);
                    break;
                }
            }
        }
        ((MainActivity)getActivity()).setHighscore();
    }

    /**
     * Shifts entries from place on down by one, copying from the end backwards so each entry is
     * moved before it is overwritten; the last entry falls off. The new entry starts with prefName
     * as its name.
     */
    private void updateScores(int place){
        for(int i = highscores.length-1; i > place; i--){
            highscores[i] = highscores[i-1];
            highscoreNames[i] = highscoreNames[i-1];
        }
        highscores[place] = newScore;
        highscoreNames[place] = prefName;
    }

    /**
     * place is 1-based. Clears the row's text down to its rank and appends a name field, a label
     * with the score and an OK button to that row's layout; the button's tag carries the place to
     * saveName.
     */
    private void visibleUserInput(int place){
        LinearLayout layout = null;
        switch(place){
            case 1 : ((TextView) getView().findViewById(R.id.firstPlace)).setText("1. ");
                layout = ((LinearLayout) getView().findViewById(R.id.linearLayoutFirstPlace));
                break;
            case 2 : ((TextView) getView().findViewById(R.id.secondPlace)).setText("2. ");
                layout = ((LinearLayout) getView().findViewById(R.id.linearLayoutSecondPlace));
                break;
            case 3 : ((TextView) getView().findViewById(R.id.thirdPlace)).setText("3. ");
                layout = ((LinearLayout) getView().findViewById(R.id.linearLayoutThirdPlace));
                break;
            case 4 : ((TextView) getView().findViewById(R.id.fourthPlace)).setText("4. ");
                layout = ((LinearLayout) getView().findViewById(R.id.linearLayoutFourthPlace));
                break;
            case 5 : ((TextView) getView().findViewById(R.id.fifthPlace)).setText("5. ");
                layout = ((LinearLayout) getView().findViewById(R.id.linearLayoutFifthPlace));
                break;
        }
        myEditText = new EditText(getActivity());
        myEditText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        InputFilter[] fArray = new InputFilter[1];
        // Names are limited to ten characters.
        fArray[0] = new InputFilter.LengthFilter(10);
        myEditText.setFilters(fArray);
        myEditText.setText(prefName);
        // The one-argument setTextAppearance exists from API 23; below that the context form is
        // used from Honeycomb on, and older versions keep the default text style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myEditText.setTextAppearance(R.style.HighscoreFont);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myEditText.setTextAppearance(getActivity(), R.style.HighscoreFont);
        }
        myEditText.setTypeface(((MainActivity) getActivity()).getFont());
        myEditText.requestFocus();
        myEditText.setSingleLine();
        layout.addView(myEditText);
        myTextView = new TextView(getActivity());
        myTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        myTextView.setText(": " + newScore);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            myTextView.setTextAppearance(R.style.HighscoreFont);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myTextView.setTextAppearance(getActivity(), R.style.HighscoreFont);
        }
        myTextView.setTypeface(((MainActivity) getActivity()).getFont());
        layout.addView(myTextView);
        myButton = new Button(getActivity());
        myButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        myButton.setText(R.string.ok);
        myButton.setTag(place);
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveName((Integer) v.getTag());
            }
        });
        myButton.setTypeface(Typeface.DEFAULT_BOLD);
        myButton.setTypeface(Typeface.SERIF);
        layout.addView(myButton);
    }

    /**
     * place is 1-based, as tagged on the OK button. Redraws before removing the input views so the
     * row shows the saved name, then hands the name to MainActivity as the new default and calls
     * setHighscore.
     */
    public void saveName(int place){
        highscoreNames[place - 1] = myEditText.getText().toString();
        drawScores();
        removeViews();
        ((MainActivity)getActivity()).setPrefName(highscoreNames[place-1]);
        ((MainActivity)getActivity()).setHighscore();
    }

    public void removeViews(){
        // myButton is null when no input views are shown, so a second call does nothing. All three
        // views share the button's parent row.
        if(myButton!=null) {
            ViewManager viewManager = (ViewManager) myButton.getParent();
            viewManager.removeView(myButton);
            viewManager.removeView(myEditText);
            viewManager.removeView(myTextView);
            myButton = null;
        }
    }

    /**
     * Replaces the arrays drawScores reads; the next draw uses them.
     */
    public void setHighscoreNames(String[] highscoreNames) {
        this.highscoreNames = highscoreNames;
    }

    public void setHighscores(int[] highscores) {
        this.highscores = highscores;
    }

    /**
     * Applies the activity's font to textView4, the five place rows, the new score label and the
     * back and clear views, all found through the activity.
     */
    private void setFontsHighscore(){
        Typeface font = ((MainActivity)getActivity()).getFont();
        Activity activity = getActivity();
        changeFont(R.id.textView4, activity, font);
        changeFont(R.id.firstPlace, activity, font);
        changeFont(R.id.secondPlace, activity, font);
        changeFont(R.id.thirdPlace, activity, font);
        changeFont(R.id.fourthPlace, activity, font);
        changeFont(R.id.fifthPlace, activity, font);
        changeFont(R.id.newScore, activity, font);
        changeFont(R.id.back, activity, font);
        changeFont(R.id.clear, activity, font);
    }

    private void changeFont(int textviewId, Activity activity, Typeface font){
        ((TextView) activity.findViewById(textviewId)).setTypeface(font);
    }
}
