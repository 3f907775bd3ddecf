// Stand-in for me.yokeyword.indexablerv.IndexableLayout of IndexableRecyclerView (not served by Maven Central):
// a RecyclerView listing header rows, then the adapter's entities grouped under title rows by initial letter
// (A..Z, then "#"), with a letter bar at the right edge that scrolls to a group and an overlay showing the letter.
// Java, as the library is: callers use both setX(..) and the property form (layoutManager = .., adapter = ..).
package me.yokeyword.indexablerv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexableLayout extends FrameLayout {
    private static final int TYPE_TITLE = Integer.MAX_VALUE - 1;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 2;

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final TextView overlay;
    private boolean overlayEnabled;
    private int overlayColor = Color.parseColor("#f81231");

    private IndexableAdapter<?> adapter;
    private final List<IndexableHeaderAdapter<?>> headerAdapters = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    /** View types of header rows: one per header and declared type. */
    private final Map<String, Integer> headerTypes = new HashMap<>();
    private final Map<Integer, IndexableHeaderAdapter<?>> headerTypeOwners = new HashMap<>();
    private final RowsAdapter rowsAdapter = new RowsAdapter();
    private final Runnable dataObserver = new Runnable() {
        @Override
        public void run() {
            rebuild();
        }
    };

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(rowsAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        overlay.setVisibility(GONE);
        int size = dp(70);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** Shows the touched letter in a round overlay of the given colour (a colour resource, or a colour value). */
    public void setOverlayStyle_MaterialDesign(int color) {
        int value;
        try {
            value = ContextCompat.getColor(getContext(), color);
        } catch (Resources.NotFoundException e) {
            value = color;
        }
        overlayColor = value;
        overlayEnabled = true;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(value);
        overlay.setBackground(background);
        indexBar.invalidate();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public IndexableAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(IndexableAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.unregisterObserver(dataObserver);
        this.adapter = adapter;
        if (adapter != null) adapter.registerObserver(dataObserver);
        rebuild();
    }

    /** Adds a header: its rows go above the lettered groups, after the headers added before it. */
    public void addHeaderAdapter(IndexableHeaderAdapter<?> headerAdapter) {
        headerAdapters.add(headerAdapter);
        rebuild();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void rebuild() {
        rows.clear();
        List<String> letters = new ArrayList<>();
        List<Integer> letterRows = new ArrayList<>();

        for (IndexableHeaderAdapter header : headerAdapters) {
            List<?> datas = header.getDatas();
            if (datas == null || datas.isEmpty()) continue;
            if (header.getIndex() != null) {
                letters.add(header.getIndex());
                letterRows.add(rows.size());
            }
            if (header.getIndexTitle() != null && adapter != null) rows.add(Row.title(header.getIndexTitle()));
            int type = headerType(header);
            for (Object item : datas) rows.add(Row.header(header, type, item));
        }

        List<? extends IndexableEntity> items = adapter == null ? null : adapter.getItems();
        if (items != null && !items.isEmpty()) {
            List<Entry> entries = new ArrayList<>();
            for (IndexableEntity entity : items) {
                if (entity == null) continue;
                String field = entity.getFieldIndexBy();
                if (field != null) entity.setFieldPinyinIndexBy(PinyinIndex.spelling(field));
                entries.add(new Entry(entity, field));
            }
            Collections.sort(entries, new Comparator<Entry>() {
                @Override
                public int compare(Entry a, Entry b) {
                    int byTitle = compareTitles(a.title, b.title);
                    return byTitle != 0 ? byTitle : PinyinIndex.compare(a.field, b.field);
                }
            });
            String current = null;
            for (Entry entry : entries) {
                if (!entry.title.equals(current)) {
                    current = entry.title;
                    letters.add(current);
                    letterRows.add(rows.size());
                    rows.add(Row.title(current));
                }
                rows.add(Row.content(entry.entity));
            }
        }
        indexBar.setLetters(letters, letterRows);
        rowsAdapter.notifyDataSetChanged();
    }

    /** A..Z in order, "#" after them. */
    private static int compareTitles(String a, String b) {
        boolean aOther = "#".equals(a);
        boolean bOther = "#".equals(b);
        if (aOther != bOther) return aOther ? 1 : -1;
        return a.compareTo(b);
    }

    private int headerType(IndexableHeaderAdapter<?> header) {
        String key = System.identityHashCode(header) + "/" + header.getItemViewType();
        Integer type = headerTypes.get(key);
        if (type == null) {
            type = headerTypes.size();
            headerTypes.put(key, type);
            headerTypeOwners.put(type, header);
        }
        return type;
    }

    private void scrollToRow(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static final class Entry {
        final IndexableEntity entity;
        final String field;
        final String title;

        Entry(IndexableEntity entity, String field) {
            this.entity = entity;
            this.field = field;
            this.title = PinyinIndex.title(field);
        }
    }

    private static final class Row {
        final int kind;
        final String title;
        final Object item;
        final IndexableHeaderAdapter<?> header;

        private Row(int kind, String title, Object item, IndexableHeaderAdapter<?> header) {
            this.kind = kind;
            this.title = title;
            this.item = item;
            this.header = header;
        }

        static Row title(String title) {
            return new Row(TYPE_TITLE, title, null, null);
        }

        static Row content(IndexableEntity entity) {
            return new Row(TYPE_CONTENT, null, entity, null);
        }

        static Row header(IndexableHeaderAdapter<?> header, int type, Object item) {
            return new Row(type, null, item, header);
        }
    }

    private final class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).kind;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) return adapter.onCreateTitleViewHolder(parent);
            if (viewType == TYPE_CONTENT) return adapter.onCreateContentViewHolder(parent);
            return headerTypeOwners.get(viewType).onCreateContentViewHolder(parent);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.kind == TYPE_TITLE) {
                adapter.onBindTitleViewHolder(holder, row.title);
            } else if (row.kind == TYPE_CONTENT) {
                ((IndexableAdapter) adapter).onBindContentViewHolder(holder, (IndexableEntity) row.item);
            } else {
                ((IndexableHeaderAdapter) row.header).onBindContentViewHolder(holder, row.item);
            }
        }
    }

    /** The letter bar: touching or dragging over a letter scrolls its group to the top. */
    private final class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int rowHeight = dp(16);
        private List<String> letters = new ArrayList<>();
        private List<Integer> letterRows = new ArrayList<>();
        private int touched = -1;

        IndexBar(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
            setPadding(0, dp(4), 0, dp(4));
        }

        void setLetters(List<String> letters, List<Integer> letterRows) {
            this.letters = letters;
            this.letterRows = letterRows;
            touched = -1;
            setVisibility(letters.isEmpty() ? GONE : VISIBLE);
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = dp(24);
            int height = letters.size() * rowHeight + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (letters.isEmpty()) return;
            float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = (step - metrics.ascent - metrics.descent) / 2f;
            for (int i = 0; i < letters.size(); i++) {
                paint.setColor(i == touched ? overlayColor : Color.parseColor("#666666"));
                canvas.drawText(letters.get(i), getWidth() / 2f, getPaddingTop() + i * step + baseline, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (letters.isEmpty()) return false;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    float step = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
                    int index = (int) ((event.getY() - getPaddingTop()) / step);
                    index = Math.max(0, Math.min(letters.size() - 1, index));
                    if (index != touched) {
                        touched = index;
                        scrollToRow(letterRows.get(index));
                        if (overlayEnabled) {
                            overlay.setText(letters.get(index));
                            overlay.setVisibility(VISIBLE);
                        }
                        invalidate();
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touched = -1;
                    overlay.setVisibility(GONE);
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }
    }
}
