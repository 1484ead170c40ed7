/*
 * Builds styled text one segment at a time. The builder holds the current segment with its pending
 * color and size, and applyLast appends that segment to the result and spans it before append
 * replaces it. create flushes the last segment and returns the SpannableStringBuilder that the
 * builder keeps.
 */
package cn.melvirio.aframework.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 拼接带样式的文字：getBuilder(文字).set...() 设置当前这段文字的样式，append(文字) 开始下一段，
 * create() 得到结果。
 */
public class SpannableStringUtils {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {

        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private CharSequence text;
        private int foregroundColor;
        private boolean hasForegroundColor;
        /**
         * -1 marks no size change, so passing exactly -1 to setProportion also means none.
         */
        private float proportion = -1;

        private Builder(CharSequence text) {
            this.text = text == null ? "" : text;
        }

        /** 当前这段文字的颜色 */
        public Builder setForegroundColor(int color) {
            this.foregroundColor = color;
            this.hasForegroundColor = true;
            return this;
        }

        /** 当前这段文字相对的字号比例 */
        public Builder setProportion(float proportion) {
            this.proportion = proportion;
            return this;
        }

        public Builder append(CharSequence text) {
            applyLast();
            this.text = text == null ? "" : text;
            return this;
        }

        public SpannableStringBuilder create() {
            applyLast();
            return builder;
        }

        private void applyLast() {
            if (text == null) {
                return;
            }
            int start = builder.length();
            builder.append(text);
            int end = builder.length();
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking this
            // segment's style.
            int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (hasForegroundColor) {
                builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
            }
            if (proportion != -1) {
                builder.setSpan(new RelativeSizeSpan(proportion), start, end, flag);
            }
            // Clearing the segment and styles keeps them from carrying into the next segment, and
            // a second create adds nothing more.
            text = null;
            hasForegroundColor = false;
            proportion = -1;
        }
    }
}
