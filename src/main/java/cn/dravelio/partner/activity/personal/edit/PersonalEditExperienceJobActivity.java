/*
 * Lets the user edit one job text, passed in through the "job" intent extra, and returns the
 * trimmed result to the caller. initVariable reads the extra, initView fills the field and the
 * length counter, and setView wires the save button and the live counter. They must run in that
 * order, because each uses fields the one before it sets. Saving returns RESULT_OK with a "job"
 * extra only when the trimmed text is non-empty. Every close path finishes without setting a
 * result.
 */
package cn.dravelio.partner.activity.personal.edit;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dravelio.partner.activity.BaseActivity;
import cn.dravelio.partner.activity.R;
import cn.dravelio.partner.utils.HttpUtil;
import cn.dravelio.partner.utils.ViewUtil;

public class PersonalEditExperienceJobActivity extends BaseActivity {
    private EditText jobEditText;
    private TextView count;
    private Button saveButton;
    private Toolbar toolbar;
    private String job;

    @Override
    protected void initLayout() {
        setContentView(R.layout.personal_edit_experience_main_job);
    }

    @Override
    protected void initVariable() {
        job = getIntent().getStringExtra("job");

        HttpUtil.checkNull(job);
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) this.findViewById(R.id.personal_edit_experience_main_job_toolbar);
        setSupportActionBar(toolbar);

        this.addRightLeftEvent(true);

        jobEditText = (EditText) this.findViewById(R.id.personal_edit_experience_main_job_job_edittext);
        count = (TextView) this.findViewById(R.id.personal_edit_experience_main_job_count);
        saveButton = (Button) this.findViewById(R.id.personal_edit_experience_main_job_save);

        // A missing extra leaves job null; setText treats null as empty text, so the counter then
        // starts at 0/10.
        jobEditText.setText(job);

        // The counter shows the current length over 10; for example, "Engineer" gives 8/10.
        count.setText(jobEditText.getText().toString().length() + "/" + 10);

        //设置光标位置
        ViewUtil.setEditTextCursorLocation(jobEditText);
    }

    @Override
    protected void setView() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the length check, so whitespace-only input counts as
                // empty: the click does nothing and the screen stays open.
                job = HttpUtil.checkNull(jobEditText.getText().toString()).trim();

                if (job.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("job", job);

                    PersonalEditExperienceJobActivity.this.setResult(RESULT_OK, intent);
                    PersonalEditExperienceJobActivity.this.finish();
                }
            }
        });

        jobEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is read from the field after every edit, so the counter follows
                // typing, pasting and deleting alike.
                PersonalEditExperienceJobActivity.this.count.setText(jobEditText.getText().toString().length() + "/" + 10);
            }
        });
    }

    @Override
    protected void setRightEvent() {
        // Finishing without calling setResult leaves the caller with RESULT_CANCELED and no data,
        // so the edit is dropped.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow also closes the screen without a result; the event is still
        // passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
