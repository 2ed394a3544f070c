/*
 * Dialog fragment with a scrolling body that starts with a progress view and can be swapped for
 * custom content. It also has a linkified message, three buttons and a title that can be removed.
 * onCreateView binds the views and attaches a ScrollIndicatorListener that toggles fade views at
 * the top and bottom edges. The other methods need those views bound, and setTitleText needs the
 * dialog to exist.
 */
package ui.scroll;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.gartetec.sunposition.R;

public class ScrollDialogFragment extends ShapedDialogFragment {

  public Button firstButton;
  public Button secondButton;
  public Button thirdButton;

  public TextView messageView;
  public View progressView;
  public ViewGroup contentContainer;
  public View contentPanel;
  public View topIndicator;
  public View bottomIndicator;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The two-argument inflate attaches the layout to container when container is non-null and
    // then returns container instead of the layout root. The lookups below still find the child
    // views.
    View view = inflater.inflate(R.layout.dialog_scroll, container);
    firstButton = view.findViewById(R.id.first_button);
    secondButton = view.findViewById(R.id.second_button);
    thirdButton = view.findViewById(R.id.third_button);

    messageView = view.findViewById(R.id.message);
    contentContainer = view.findViewById(R.id.content_container);
    progressView = view.findViewById(R.id.progress);
    contentPanel = view.findViewById(R.id.scrollable_content);
    topIndicator = view.findViewById(R.id.top_fade);
    bottomIndicator = view.findViewById(R.id.bottom_fade);
    ScrollView scrollView = view.findViewById(R.id.scrollview);

    // The indicators change only on scroll events, so until the first scroll they keep the
    // visibility set in the layout.
    scrollView.getViewTreeObserver().addOnScrollChangedListener(
        new ScrollIndicatorListener(this, scrollView));
    return view;
  }

  /**
   * Needs the views bound by onCreateView. Clears old content first, so repeated calls leave only the latest
   * view, and the progress view is hidden for good.
   */
  public final void replaceContent(View replacement) {
    contentContainer.removeAllViews();
    progressView.setVisibility(View.GONE);
    contentPanel.setVisibility(View.VISIBLE);
    contentContainer.addView(replacement);
  }

  public final void setMessage(String message) {
    SpannableString formatted = new SpannableString(message);
    // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses into link
    // spans. LinkMovementMethod makes those spans respond to taps.
    Linkify.addLinks(formatted,
        Linkify.ALL);
    messageView.setText(formatted);
    this.messageView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public final void setTitleText(String title) {
    // A null title asks the dialog to drop its title bar. AppCompat accepts this request only
    // before the dialog's content is installed and throws if called later.
    if (title == null) {
      ((AppCompatDialog) requireDialog()).getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
    } else {
      requireDialog().setTitle(title);
    }
  }
}
