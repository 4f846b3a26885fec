/*
 * Builds styled Android text for timeline content: it renders Markdown into spans with a Markwon
 * instance themed with app colors and sizes, swaps @(id) mention tokens for clickable user names,
 * and marks search matches while ignoring case and accents. Every method is static, and each call
 * creates new span objects. The mention and highlight methods that receive a
 * SpannableStringBuilder change it in place and return that same builder. validateURL separately
 * tidies a link string and may return null.
 */
package com.dranotra.mobile.app.module.timeline;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.ColorUtil;
import com.dranotra.mobile.app.common.util.ScreenUtils;
import com.dranotra.mobile.app.common.widgets.ClickPreventableTextView;
import com.dranotra.mobile.app.data.managers.MentionRange;
import com.dranotra.mobile.app.data.model.user.User;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.linkify.LinkifyPlugin;
import io.noties.markwon.movement.MovementMethodPlugin;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class TextHelper {

  /**
   * Receives the id of the mentioned user, not the displayed name: both mention methods pass
   * user.getId() when a name span is tapped.
   */
  public interface MentionListener {
    void didClickMention(String user);
  }

  /**
   * Receives the raw link text. The resolver configured below calls only this listener, so tapping
   * a link has no effect when none is given.
   */
  public interface LinkClickListener {
    void didClickLink(String link);
  }

  // Matches mentions of the form @(123), capturing the user id
  private static final Pattern USER_MENTION_PATTERN = Pattern.compile("@\\(([0-9]+)\\)");

  /**
   * Markwon text-size multipliers for heading levels one to six: level one is 1.2 times body size,
   * and the other five are slightly smaller than body text.
   */
  private static final float[] HEADING_SIZES = {1.2F, 0.95F, 0.95F, 0.95F, 0.95F, 0.95F};

  /**
   * Same as the three-argument form with no listener, so tapping a link does nothing.
   */
  public static SpannableStringBuilder applyMarkdownToString(String markdown, Context context) {
    return applyMarkdownToString(markdown, context, null);
  }

  /**
   * Builds a new Markwon instance on every call. LinkifyPlugin turns bare URLs into links,
   * BetterLinkMovementMethod handles taps, and soft line breaks become real newlines. The result
   * is cast to SpannableStringBuilder so it can be passed to the builder-based mention and
   * highlight methods below.
   */
  public static SpannableStringBuilder applyMarkdownToString(String markdown, Context context, LinkClickListener listener) {
    Markwon markwon = Markwon.builder(context)
                             .usePlugin(LinkifyPlugin.create())
                             .usePlugin(MovementMethodPlugin.create(BetterLinkMovementMethod.getInstance()))
                             .usePlugin(new SoftBreakAddsNewLinePlugin())
                             .usePlugin(new AbstractMarkwonPlugin() {
                               @Override
                               public void configureConfiguration(MarkwonConfiguration.Builder builder) {
                                 // Replaces Markwon's link handling, so every tapped link goes
                                 // only to the listener.
                                 builder.linkResolver((view, link) -> {
                                   if (listener != null) {
                                     listener.didClickLink(link);
                                   }
                                 });
                               }

                               @Override
                               public void configureTheme(MarkwonTheme.Builder builder) {
                                 // Every size passes through dpToPx with this context. A heading
                                 // break height of 0 draws no rule under headings.
                                 builder.thematicBreakHeight(ScreenUtils.Companion.dpToPx(0.5f, context))
                                        .thematicBreakColor(ContextCompat.getColor(context, R.color.light_gray_5))
                                        .headingBreakHeight(0)
                                        .headingBreakColor(ContextCompat.getColor(context, R.color.fa_white))
                                        .headingTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL))
                                        .blockQuoteColor(ContextCompat.getColor(context, R.color.light_gray_3))
                                        .blockQuoteWidth(ScreenUtils.Companion.dpToPx(3f, context))
                                        .isLinkUnderlined(false)
                                        .linkColor(ColorUtil.getBindedLinkButtonColor())
                                        .headingTextSizeMultipliers(HEADING_SIZES)
                                        .codeTextColor(ContextCompat.getColor(context, R.color.system_red))
                                        .codeBackgroundColor(ContextCompat.getColor(context, R.color.broken_white))
                                        .codeBlockTextColor(ContextCompat.getColor(context, R.color.dark_gray_6))
                                        .codeBlockBackgroundColor(ContextCompat.getColor(context, R.color.broken_white))
                                        .codeTextSize(ScreenUtils.Companion.dpToPx(15f, context))
                                        .codeBlockMargin(ScreenUtils.Companion.dpToPx(8f, context))
                                        .blockMargin(ScreenUtils.Companion.dpToPx(16f, context))
                                        .bulletWidth(ScreenUtils.Companion.dpToPx(4f, context));
                               }
                             })
                             .build();

    return (SpannableStringBuilder) markwon.toMarkdown(markdown);
  }

  /**
   * Names still become clickable spans, but with no listener a tap does nothing beyond the
   * ClickPreventableTextView check.
   */
  public static Spannable applyMentionsToString(String text, List<User> mentionableUsers) {
    return applyMentionsToString(text, mentionableUsers, null);
  }

  /**
   * Rebuilds the text into a new builder. Text between matches is copied as is, a token with a
   * known id becomes that user's full name with a clickable span, and a token with an unknown id
   * stays raw. Example: "Hi @(7) there" with user 7 named "Ana Li" becomes "Hi Ana Li there".
   */
  public static Spannable applyMentionsToString(String text, List<User> mentionableUsers, MentionListener listener) {
    Matcher matcher = USER_MENTION_PATTERN.matcher(text);
    SpannableStringBuilder spannable = new SpannableStringBuilder();
    int previousEnd = 0;

    while (matcher.find()) {
      int startIndex = matcher.start();
      int endIndex = matcher.end();
      // Copies the plain text between the end of the previous token and the start of this one.
      spannable.append(text.substring(previousEnd, startIndex));

      String userId = matcher.group(1);
      User user = getUserWithId(userId, mentionableUsers);
      if (user != null) {
        Spannable nameSpannable = new SpannableString(user.getFullName());
        nameSpannable.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                  // Only for a ClickPreventableTextView: if it reports that span
                                  // clicks should be ignored, the tap stops here. Otherwise the
                                  // view is told to preventNextClick before the listener runs.
                                  // Other view types skip this check.
                                  if (widget instanceof ClickPreventableTextView) {
                                    ClickPreventableTextView preventableTextView = (ClickPreventableTextView) widget;
                                    if (preventableTextView.ignoreSpannableClick()) return;
                                    preventableTextView.preventNextClick();
                                  }

                                  if (listener != null) {
                                    listener.didClickMention(user.getId());
                                  }
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                  // Draws the name in the app link color with no underline.
                                  ds.setUnderlineText(false);
                                  ds.setColor(ColorUtil.INSTANCE.getLinkColor());
                                }
                              }, 0,
            nameSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(nameSpannable);

      } else {
        if (endIndex + 1 <= text.length()) {
          spannable.append(text.substring(startIndex, endIndex + 1));
        } else {
          spannable.append(text.substring(startIndex, endIndex));
        }
      }

      // Moves past the whole token so the next copy starts right after it.
      previousEnd = endIndex;
    }

    // Adds the text after the last token, or the whole text when nothing matched.
    spannable.append(text.substring(previousEnd));
    return spannable;
  }

  /**
   * Edits the given builder in place. Unlike applyMentionsToString, a token with an unknown id is
   * deleted, and a tap calls the listener with no ClickPreventableTextView check. All matches are
   * collected first from a String snapshot, before any edit.
   */
  public static SpannableStringBuilder applyMentionsToSpannableString(SpannableStringBuilder spannableStringBuilder,
                                               List<User> mentionableUsers, MentionListener listener) {
    Matcher matcher = USER_MENTION_PATTERN.matcher(spannableStringBuilder.toString());

    List<UserSpannable> userSpannables = new ArrayList<>();
    while (matcher.find()) {
      int startIndex = matcher.start();
      int endIndex = matcher.end();
      String userId = matcher.group(1);
      User user = getUserWithId(userId, mentionableUsers);
      // A match is recorded even when the user is null, so the loop below can delete its token.
      userSpannables.add(new UserSpannable(user, startIndex, endIndex));
    }

    // Replace from the end so earlier indices stay valid
    ListIterator<UserSpannable> iterator = userSpannables.listIterator(userSpannables.size());
    // Going backwards keeps the stored offsets correct. Example: "@(1) and @(22)" has tokens at
    // 0–4 and 9–14. Replacing the first token with "Ann Lee" (7 characters) first would shift the
    // second token to 12–17.
    while (iterator.hasPrevious()) {
      UserSpannable userSpannable = iterator.previous();
      int previousStartIndex = userSpannable.startIndex;
      int previousEndIndex = userSpannable.endIndex;
      User user = userSpannable.user;

      if (user != null) {
        ClickableSpan clickableSpan = new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            if (listener != null) {
              listener.didClickMention(user.getId());
            }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ColorUtil.INSTANCE.getLinkColor());
          }
        };

        // After replace, the name fills [start, start + name length). Example: start 9 with name
        // "Bo" gives a span over 9–11.
        int updatedEndIndex = previousStartIndex + userSpannable.user.getFullName().length();

        spannableStringBuilder.replace(previousStartIndex, previousEndIndex, userSpannable.user.getFullName());

        spannableStringBuilder.setSpan(clickableSpan,
            previousStartIndex, updatedEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

      } else {

        // Removes the token and leaves the spaces around it in place.
        spannableStringBuilder.replace(previousStartIndex, previousEndIndex, "");
      }
    }

    return spannableStringBuilder;
  }

  /**
   * Marks every case- and accent-insensitive match of query with a main-color background and white
   * text. A null or empty query returns the builder unchanged.
   */
  public static SpannableStringBuilder applySearchHighlightToSpannableString(SpannableStringBuilder spannableStringBuilder, String query) {
    if (query == null || query.isEmpty()) {
      return spannableStringBuilder;
    }

    // NFD splits an accented letter into its base letter plus a combining mark, and the replaceAll
    // below strips the marks, so "é" becomes "e". Offsets found in the stripped text are applied
    // straight to the builder. They line up only while stripping keeps the length: precomposed
    // letters like "é" do, but text that already holds separate combining marks gets shorter.
    String text = Normalizer.normalize(spannableStringBuilder, Normalizer.Form.NFD);
    String query2 = Normalizer.normalize(query, Normalizer.Form.NFD);

    String finalText = text.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    String finalFilterText = query2.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

    int startIndex = 0;
    while (startIndex < finalText.length()) {
      // Example: text "Café cafe" with query "CAFE" matches at 0–4, then at 5–9, then finds -1.
      int indexFound = finalText.toLowerCase().indexOf(finalFilterText.toLowerCase(), startIndex);
      startIndex = indexFound + finalFilterText.length();

      BackgroundColorSpan bcs = new BackgroundColorSpan(ColorUtil.getBindedMainColor());
      ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);

      // Stops when there are no more matches (indexFound is -1). It also stops when the stripped
      // query is empty, because startIndex - indexFound is then 0; this would otherwise loop
      // forever at the same index.
      if (startIndex - indexFound < 1 || indexFound <= -1) {
        startIndex = finalText.length();
      } else {
        spannableStringBuilder.setSpan(bcs, indexFound, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(fcs, indexFound, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    return spannableStringBuilder;
  }

  public static Spannable highlightSpannableFromText(String text, String highlightedPart) {
    return highlightSpannableFromText(text, highlightedPart, null);
  }

  /**
   * Same matching as applySearchHighlightToSpannableString. Offsets come from text, but spans go
   * on the builder, so a builder passed in must match text index for index. An empty
   * highlightedPart ends the loop on its first pass.
   */
  public static Spannable highlightSpannableFromText(String text, String highlightedPart, SpannableStringBuilder spannableStringBuilder) {
    if (spannableStringBuilder == null) spannableStringBuilder = new SpannableStringBuilder(text);

    String text2 = Normalizer.normalize(text, Normalizer.Form.NFD);
    String query = Normalizer.normalize(highlightedPart, Normalizer.Form.NFD);

    String finalText = text2.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    String finalFilterText = query.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

    int startIndex = 0;
    int indexFound;
    while (startIndex < finalText.length()) {
      indexFound = finalText.toLowerCase().indexOf(finalFilterText.toLowerCase(), startIndex);

      startIndex = indexFound + finalFilterText.length();
      BackgroundColorSpan bcs = new BackgroundColorSpan(ColorUtil.getBindedMainColor());
      ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);

      if (startIndex - indexFound < 1 || indexFound <= -1) {
        startIndex = finalText.length();
      } else {
        spannableStringBuilder.setSpan(bcs, indexFound, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(fcs, indexFound, startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    return spannableStringBuilder;
  }

  /**
   * Gives the first exact, case-sensitive occurrence highlightColor and the text around it
   * normalColor. The normal spans end one character short on each side: for "Hello World" with
   * part "World" (6–11), the before span covers 0–5, so the space at 5 gets none, and no after
   * span is added because 12 > 10. The part must occur in text; if indexOf returns -1, the
   * highlight span gets a negative start, which SpannableStringBuilder rejects.
   */
  public static SpannableStringBuilder createHighlightedSpannable(String text, String highlightedPart, int normalColor, int highlightColor) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
    int startIndex = text.indexOf(highlightedPart);
    int endIndex = startIndex + highlightedPart.length();
    ForegroundColorSpan normalSpan = new ForegroundColorSpan(normalColor);
    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(highlightColor);

    if (startIndex - 1 >= 0) {
      spannableStringBuilder.setSpan(normalSpan, 0, startIndex - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    if (endIndex + 1 <= text.length() - 1) {
      spannableStringBuilder.setSpan(new ForegroundColorSpan(normalColor), endIndex + 1, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    spannableStringBuilder.setSpan(highlightSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableStringBuilder;
  }

  /**
   * Each range is a start position plus a length, colored in the link color. Every range must fall
   * inside text.
   */
  public static Spannable mentionSpannableFromText(String text, List<MentionRange> mentionRangeList) {
    Spannable spannableStringBuilder = new SpannableString(text);
    for (MentionRange mentionRange : mentionRangeList) {
      spannableStringBuilder.setSpan(new ForegroundColorSpan(ColorUtil.INSTANCE.getLinkColor()), mentionRange.getTextPosition(),
          mentionRange.getTextPosition() + mentionRange.getTextLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return spannableStringBuilder;
  }

  /**
   * Linear search that returns the first user whose id string equals id, or null if none does.
   */
  private static User getUserWithId(String id, List<User> userList) {
    User user = null;
    for (User u : userList) {
      if (u.getId().equals(id)) {
        user = u;
        break;
      }
    }

    return user;
  }

  public static String validateURL(String link) {
    if (!URLUtil.isValidUrl(link)) {
      if (!link.startsWith("http")) {
        link = "http://" + link;
      } else {
        link = null;
      }
    }

    return link;
  }

  /**
   * One matched token: its user (null for an unknown id) and its start and end offsets in the
   * snapshot the matcher scanned.
   */
  private static class UserSpannable {
    final User user;
    final Integer startIndex;
    final Integer endIndex;

    UserSpannable(User user, Integer startIndex, Integer endIndex) {
      this.user = user;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
    }
  }
}
