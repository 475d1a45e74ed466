/*
 * Lets the user edit a team name, received in the "teamName" intent extra, and returns the trimmed
 * name under the same key. initVariable reads the extra, initView shows it with a length counter,
 * and setView attaches the save handler and a text watcher that keeps the counter current. The
 * three steps depend on each other's fields, so they must run in that order. A name that is empty
 * after trimming is not returned, and the screen stays open. The right-side event and the up arrow
 * both close the screen without a result.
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

public class PersonalEditExperienceTeamNameActivity extends BaseActivity {
    private EditText teamNameEditText;
    private TextView count;
    private Button saveButton;
    private Toolbar toolbar;
    private String teamName;

    @Override
    protected void initLayout() {
        setContentView(R.layout.personal_edit_experience_main_teamname);
    }

    @Override
    protected void initVariable() {
        teamName = getIntent().getStringExtra("teamName");

        HttpUtil.checkNull(teamName);
    }

    @Override
    protected void initView() {
        toolbar = (Toolbar) this.findViewById(R.id.personal_edit_experience_main_teamname_toolbar);
        setSupportActionBar(toolbar);

        this.addRightLeftEvent(true);

        teamNameEditText = (EditText) this.findViewById(R.id.personal_edit_experience_main_teamname_teamname_edittext);
        count = (TextView) this.findViewById(R.id.personal_edit_experience_main_teamname_count);
        saveButton = (Button) this.findViewById(R.id.personal_edit_experience_main_teamname_save);

        // When the extra is absent teamName is null; setText shows that as an empty field, giving
        // a counter of 0/10.
        teamNameEditText.setText(teamName);

        // The counter is the text length over a fixed 10; for example, a 4-character name shows
        // 4/10.
        count.setText(teamNameEditText.getText().toString().length() + "/" + 10);

        //设置光标位置
        ViewUtil.setEditTextCursorLocation(teamNameEditText);
    }

    @Override
    protected void setView() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a name that is non-empty after trimming is returned; for example, "  "
                // becomes "" and the click is ignored.
                teamName = HttpUtil.checkNull(teamNameEditText.getText().toString()).trim();

                if (teamName.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("teamName", teamName);

                    // RESULT_OK with the "teamName" extra is what tells the caller to take the new
                    // value.
                    PersonalEditExperienceTeamNameActivity.this.setResult(RESULT_OK, intent);
                    PersonalEditExperienceTeamNameActivity.this.finish();
                }
            }
        });

        teamNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is refreshed from the field's full text after each change, so it
                // matches what is shown after any kind of edit.
                PersonalEditExperienceTeamNameActivity.this.count.setText(teamNameEditText.getText().toString().length() + "/" + 10);
            }
        });
    }

    @Override
    protected void setRightEvent() {
        // Closing here sets no result, so the caller receives RESULT_CANCELED and keeps its old
        // name.
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow closes the screen the same way, without a result, and the item is
        // still handed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
