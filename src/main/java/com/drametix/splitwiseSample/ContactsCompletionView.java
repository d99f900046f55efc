/*
 * Token input field whose tokens are Person objects. Each token is drawn by inflating
 * R.layout.contact_token as a TokenTextView that shows the person's email. Typed text that matches
 * no suggestion is turned into a Person by a rule based on an '@' character.
 */
package com.drametix.splitwiseSample;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drametix.R;
import com.tokenautocomplete.TokenCompleteTextView;

public class ContactsCompletionView extends TokenCompleteTextView<Person> {


    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getViewForObject(Person person) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only for layout parameters, and attachToRoot is false, so the view
        // is not added to it. The layout's root must be a TokenTextView or this cast fails.
        TokenTextView view = (TokenTextView) inflater.inflate(R.layout.contact_token, (ViewGroup) getParent(), false);
        view.setText(person.getEmail());

        return view;
    }

    @Override
    protected Person defaultObject(String completionText) {
        // Simple guess whether the text is an email address or not
        int index = completionText.indexOf('@');
        if (index == -1) {
            return new Person(completionText, completionText.replace(" ", ""));
        } else {
            return new Person(completionText.substring(0, index), completionText);
        }
    }
}
