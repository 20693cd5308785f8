/*
 * Suggestion screen. The send button takes the trimmed text and refuses empty input with a toast;
 * otherwise it hands a send intent, with the app name in the subject and the text as the body, to
 * a chooser.
 */
package com.lanmetia.moriloilo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class Suggestions extends BaseActivity implements View.OnClickListener {

    private EditText suggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_suggestions);
        suggestion = (EditText) findViewById(R.id.editSuggestion);
        findViewById(R.id.buttonSend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input that is only whitespace count as empty.
        String text = suggestion.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, "Please write your suggestion first.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email messages.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " suggestion");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, "Send suggestion via"));
    }
}
