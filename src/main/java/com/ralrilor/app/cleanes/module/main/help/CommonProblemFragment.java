/*
 * Shows one help page of up to three collapsible question-and-answer rows. newInstance stores a
 * page type in the fragment's arguments. createContentView inflates the layout, binds the views,
 * reads the type back and passes it to updateQuestions, which fills the texts and hides rows the
 * page does not use. Each row has two checkboxes, a title and a state marker. onClick keeps the
 * pair equal and shows the answer only while it is checked.
 */
package com.ralrilor.app.cleanes.module.main.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrilor.app.cleanes.R;
import com.ralrilor.app.cleanes.common.ui.BaseLazyFragment;

/**
 * @类描述：常见问题Fragment
 */

public class CommonProblemFragment extends BaseLazyFragment implements View.OnClickListener {


    Unbinder unbinder;

    /**
     * Bundle key written by newInstance and read back in createContentView.
     */
    public static final String HELP_TYPE_KEY = "help_type";
    /**
     * Page type from 0 to 3; stays 0 when there are no arguments, so such a fragment shows the
     * type-0 questions.
     */
    private int helpType = 0;

    /**
     * Title checkbox of row 1; tvContent1 below holds its answer.
     */
    @BindView(R.id.cb_title1)
    CheckBox cbTitle1;
    @BindView(R.id.tv_content1)
    TextView tvContent1;

    /**
     * Divider above row 2; hidden with llTitle2 and tvContent2 when a page has fewer rows.
     */
    @BindView(R.id.view_divider2)
    View viewDivider2;
    @BindView(R.id.cb_title2)
    CheckBox cbTitle2;
    @BindView(R.id.tv_content2)
    TextView tvContent2;

    @BindView(R.id.view_divider3)
    View viewDivider3;
    @BindView(R.id.cb_title3)
    CheckBox cbTitle3;
    @BindView(R.id.tv_content3)
    TextView tvContent3;

    @BindView(R.id.ll_title1)
    LinearLayout llTitle1;
    @BindView(R.id.ll_title2)
    LinearLayout llTitle2;
    @BindView(R.id.ll_title3)
    LinearLayout llTitle3;


    /**
     * State checkboxes mirror the title checkboxes; clicking either one toggles the same answer.
     */
    @BindView(R.id.cb_state1)
    CheckBox cbState1;
    @BindView(R.id.cb_state2)
    CheckBox cbState2;
    @BindView(R.id.cb_state3)
    CheckBox cbState3;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so no layout params from container are applied; context
        // comes from the base class.
        View layouts = View.inflate(context, R.layout.fragment_common_problem, null);
        // Binding must happen before updateQuestions, which uses every bound field.
        ButterKnife.bind(this, layouts);

        // A fragment made without newInstance has no arguments; this check keeps helpType at 0
        // instead of failing on a null bundle.
        if (this.getArguments() != null) {
            this.helpType = this.getArguments().getInt(HELP_TYPE_KEY);
        }
        updateQuestions(helpType);
        return layouts;
    }


    /**
     * Passing the type through arguments rather than a field lets it survive fragment recreation,
     * because Android restores the arguments bundle.
     */
    public static CommonProblemFragment newInstance(int i) {
        CommonProblemFragment homeFragment = new CommonProblemFragment();
        Bundle args = new Bundle();
        args.putInt(HELP_TYPE_KEY, i);
        homeFragment.setArguments(args);
        return homeFragment;
    }


    /**
     * All six checkboxes share the one onClick handler, attached before any texts are set.
     */
    private void updateQuestions(int helpType) {
        cbTitle1.setOnClickListener(this);
        cbTitle2.setOnClickListener(this);
        cbTitle3.setOnClickListener(this);

        cbState1.setOnClickListener(this);
        cbState2.setOnClickListener(this);
        cbState3.setOnClickListener(this);
        // Rows shown per type: 0 gives one row, 1 gives three, 2 gives two, 3 gives three; any
        // other value leaves the layout's texts and visibility as inflated.
        switch (helpType) {
            case 0:
                cbTitle1.setText(R.string.aquestion_title1);
                tvContent1.setText(R.string.aquestion_content1);

                // Type 0 hides the divider, title row and answer of rows 2 and 3, leaving only row
                // 1.
                viewDivider2.setVisibility(View.GONE);
                llTitle2.setVisibility(View.GONE);
                tvContent2.setVisibility(View.GONE);
                viewDivider3.setVisibility(View.GONE);
                llTitle3.setVisibility(View.GONE);
                tvContent3.setVisibility(View.GONE);
                break;
            case 1:
                cbTitle1.setText(R.string.bquestion_title1);
                tvContent1.setText(R.string.bquestion_content1);

                cbTitle2.setText(R.string.bquestion_title2);
                tvContent2.setText(R.string.bquestion_content2);

                cbTitle3.setText(R.string.bquestion_title3);
                tvContent3.setText(R.string.bquestion_content3);
                break;
            case 2:
                cbTitle1.setText(R.string.cquestion_title1);
                tvContent1.setText(R.string.cquestion_content1);

                cbTitle2.setText(R.string.cquestion_title2);
                tvContent2.setText(R.string.cquestion_content2);

                // Type 2 hides only row 3's divider, title row and answer.
                viewDivider3.setVisibility(View.GONE);
                llTitle3.setVisibility(View.GONE);

                tvContent3.setVisibility(View.GONE);
                break;
            case 3:
                cbTitle1.setText(R.string.dquestion_title1);
                tvContent1.setText(R.string.dquestion_content1);

                cbTitle2.setText(R.string.dquestion_title2);
                tvContent2.setText(R.string.dquestion_content2);

                cbTitle3.setText(R.string.dquestion_title3);
                tvContent3.setText(R.string.dquestion_content3);
                break;
            default:
                break;
        }
    }

    /**
     * Each row's title and state checkboxes are kept equal: a click on either copies its new
     * checked value to the other, then the answer's visibility follows the title. Example: tapping
     * an unchecked cb_state2 checks it, checks cbTitle2, and makes tvContent2 VISIBLE.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_title1:
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // gives the new value here.
                cbState1.setChecked(cbTitle1.isChecked());
                tvContent1.setVisibility(cbTitle1.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.cb_title2:
                cbState2.setChecked(cbTitle2.isChecked());
                tvContent2.setVisibility(cbTitle2.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.cb_title3:
                cbState3.setChecked(cbTitle3.isChecked());
                tvContent3.setVisibility(cbTitle3.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.cb_state1:
                // Visibility is read from cbTitle1 after it takes cbState1's value, so both click
                // paths use the same source.
                cbTitle1.setChecked(cbState1.isChecked());
                tvContent1.setVisibility(cbTitle1.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.cb_state2:
                cbTitle2.setChecked(cbState2.isChecked());
                tvContent2.setVisibility(cbTitle2.isChecked() ? View.VISIBLE : View.GONE);
                break;
            case R.id.cb_state3:
                cbTitle3.setChecked(cbState3.isChecked());
                tvContent3.setVisibility(cbTitle3.isChecked() ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

}
