/*
 * Lets the user edit one job value, passed in through the launching Intent's "job" extra, while a
 * live counter shows its length, and returns the trimmed text to the caller as the activity
 * result. initView looks up views in the layout that initLayout sets, so the layout must be in
 * place first, and setView attaches listeners to the views that initView stores. Toolbar home and
 * the right-side event both close the screen without setting a result.
 */
package cn.dravelio.partner.activity.partner.edit;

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

public class PartnerEditExperienceJobActivity extends BaseActivity
{
    private String job;

    private Toolbar toolbar;

    private EditText jobEditText;

    private Button saveButton;

    private TextView count;

    @Override
    protected void initLayout()
    {
        this.setContentView(R.layout.partner_edit_experience_job);
    }

    @Override
    protected void initVariable()
    {
        Intent intent = this.getIntent();
        this.job = intent.getStringExtra("job");

        HttpUtil.checkNull(this.job);
    }

    @Override
    protected void initView()
    {
        this.toolbar = (Toolbar) this.findViewById(R.id.personal_edit_experience_main_job_toolbar);
        this.setSupportActionBar(this.toolbar);
        this.addRightLeftEvent(true);

        this.jobEditText = (EditText) this.findViewById(R.id.personal_edit_experience_main_job_job_edittext);
        this.count = (TextView) this.findViewById(R.id.personal_edit_experience_main_job_count);
        this.saveButton = (Button) this.findViewById(R.id.personal_edit_experience_main_job_save);

        this.jobEditText.setText(this.job);
        // The counter shows the current length against 10, so a prefilled "Engineer" reads "8/10";
        // afterTextChanged rebuilds the same format.
        this.count.setText(this.jobEditText.getText().toString().length() + "/" + 10);

        ViewUtil.setEditTextCursorLocation(this.jobEditText);
    }

    @Override
    protected void setView()
    {
        //保存
        this.saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Trimming turns whitespace-only input into an empty string, so the guard below
                // ignores the tap and the screen stays open; "  Engineer " is returned as
                // "Engineer".
                job = HttpUtil.checkNull(jobEditText.getText().toString()).trim();
                if (job.length() > 0)
                {
                    Intent intent = new Intent();
                    // The caller reads the edited value under the same "job" key it supplied at
                    // launch.
                    intent.putExtra("job", job);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        //内容改变
        this.jobEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The counter is recomputed after every change, so typing, deleting and pasting
                // all keep it current.
                count.setText(jobEditText.getText().toString().length() + "/" + 10);
            }
        });
    }

    @Override
    protected void setRightEvent()
    {
        // Closes without calling setResult, so the caller gets RESULT_CANCELED and keeps its
        // previous value.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Up navigation also discards edits, and the item is still passed on to super
            // afterwards.
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
