/*
 * Lets the user edit a team name, received through the launching Intent's "teamName" extra, with a
 * live character counter, and sends the trimmed name back as the activity result. initView fills
 * the field and the counter from views in the layout that initLayout sets, and setView then wires
 * the save button and text watcher onto those stored views, so it relies on initView having run.
 * Leaving through the toolbar's home item or the right-side event finishes without a result, so
 * the caller's value is left as it was.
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

public class PartnerEditExperienceTeamNameActivity extends BaseActivity
{
    private String teamName;

    private Toolbar toolbar;

    private EditText teamNameEditText;

    private Button saveButton;

    private TextView count;

    @Override
    protected void initLayout()
    {
        this.setContentView(R.layout.partner_edit_experience_teamname);
    }

    @Override
    protected void initVariable()
    {
        Intent intent = this.getIntent();
        this.teamName = intent.getStringExtra("teamName");

        HttpUtil.checkNull(this.teamName);
    }

    @Override
    protected void initView()
    {
        this.toolbar = (Toolbar) this.findViewById(R.id.personal_edit_experience_main_teamname_toolbar);
        this.setSupportActionBar(this.toolbar);
        this.addRightLeftEvent(true);

        this.teamNameEditText = (EditText) this.findViewById(R.id.personal_edit_experience_main_teamname_teamname_edittext);
        this.count = (TextView) this.findViewById(R.id.personal_edit_experience_main_teamname_count);
        this.saveButton = (Button) this.findViewById(R.id.personal_edit_experience_main_teamname_save);

        this.teamNameEditText.setText(this.teamName);
        // The counter is shown as length over 10; for example, a prefilled "Blue Team" gives
        // "9/10".
        this.count.setText(this.teamNameEditText.getText().toString().length() + "/" + 10);

        ViewUtil.setEditTextCursorLocation(this.teamNameEditText);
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
                // The trimmed text is also kept in the teamName field; if nothing but spaces
                // remains, its length is 0 and the tap does nothing.
                teamName = HttpUtil.checkNull(teamNameEditText.getText().toString()).trim();
                if (teamName.length() > 0)
                {
                    Intent intent = new Intent();
                    // The result uses the same "teamName" key as the launch extra, so the caller
                    // can read it back symmetrically.
                    intent.putExtra("teamName", teamName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        //内容改变
        this.teamNameEditText.addTextChangedListener(new TextWatcher()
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
                // Runs after each edit, so the counter follows every insertion or deletion,
                // including programmatic ones.
                count.setText(teamNameEditText.getText().toString().length() + "/" + 10);
            }
        });
    }

    @Override
    protected void setRightEvent()
    {
        // No setResult call is made here, so the caller sees RESULT_CANCELED.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // Home also discards unsaved text, and super still receives the item.
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
