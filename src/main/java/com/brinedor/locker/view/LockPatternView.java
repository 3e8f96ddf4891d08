/*
 * Turns a drag over a square view into an ordered list of grid dots and draws it. Touches go from
 * onTouchEvent through move to takeCellAt, which takes a dot only near its centre and first fills
 * in a dot jumped over. add then records the dot in both the pattern list and the drawn grid,
 * which change together. The listener gets copies of the list: the start and each added dot while
 * dragging, and the whole pattern when the finger lifts. The pattern stays shown after the lift
 * until the next touch-down, a cancel or clearPattern.
 */
package com.brinedor.locker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.locker.utils.LockPatternThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 grid of dots joined by dragging a finger across them. The listener hears of each dot taken
 * and, when the finger lifts, of the whole pattern.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid, by row and column (0 to 2).
     */
    public static class Cell {
        /**
         * Shared instances, one per dot, built here and nowhere else, so the same row and column
         * is always the same object and cells from different patterns can be compared with ==.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * Only called with 0..2, which come from takeCellAt's bounds check or its middle-dot
         * arithmetic; any other value would throw ArrayIndexOutOfBoundsException.
         */
        private static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Taken dots in order; drawn mirrors them as a grid so a dot is checked in constant time, and
     * add and clearPattern update both.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[3][3];
    /**
     * Colour of each taken dot, indexed [row][column] in onDraw; dots not taken use a fixed
     * translucent white instead.
     */
    private final int[][] colors = LockPatternThemeUtils.getRandomThemeColorsForPattern(LockPatternThemeUtils.getDefaultThemeId());
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private boolean tactileFeedbackEnabled;
    /**
     * True while a stroke is live; onDraw then adds a line from the last dot to the finger at
     * fingerX, fingerY.
     */
    private boolean inProgress;
    private float fingerX;
    private float fingerY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.argb(0xaa, 0xff, 0xff, 0xff));
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            Arrays.fill(row, false);
        }
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square so rows and columns share one cell size, getWidth() / 3, used by both
        // touch handling and drawing.
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finished pattern stays on screen until the next touch; starting again wipes it
                // first and tells the listener.
                if (!pattern.isEmpty()) {
                    clearPattern();
                    if (listener != null) {
                        listener.onPatternCleared();
                    }
                }
                fingerX = event.getX();
                fingerY = event.getY();
                // A touch-down between dots still returns true so the moves keep coming, and the
                // stroke starts at the first dot reached.
                if (takeCellAt(fingerX, fingerY)) {
                    inProgress = true;
                    if (listener != null) {
                        listener.onPatternStart();
                        listener.onPatternCellAdded(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched points are replayed oldest first so a quick swipe does not skip a dot
                // lying between two reported positions.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    move(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                move(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The pattern and its dots stay; only the line to the finger stops being drawn.
                inProgress = false;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void move(float x, float y) {
        fingerX = x;
        fingerY = y;
        // Read before takeCellAt so onPatternStart fires once, when a stroke that began between
        // dots reaches its first dot.
        boolean started = !pattern.isEmpty();
        if (takeCellAt(x, y) && listener != null) {
            if (!started) {
                inProgress = true;
                listener.onPatternStart();
            }
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    /**
     * Takes the dot under (x, y) if it is free; a dot passed over on the straight way from the last
     * one (0 to 2 passes 1) is taken first.
     */
    private boolean takeCellAt(float x, float y) {
        float cellSize = getWidth() / 3f;
        int column = (int) (x / cellSize);
        int row = (int) (y / cellSize);
        if (row < 0 || row > 2 || column < 0 || column > 2 || drawn[row][column]) {
            return false;
        }
        // Only the inner part of a cell counts, so a diagonal stroke does not catch its neighbours.
        float dx = x - (column + 0.5f) * cellSize;
        float dy = y - (row + 0.5f) * cellSize;
        // Hit radius is 0.4 of a cell: with 300 px cells a point must lie within 120 px of the
        // centre (squared, 14400 against 90000 * 0.16).
        if (dx * dx + dy * dy > cellSize * cellSize * 0.16f) {
            return false;
        }
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int rowGap = row - last.getRow();
            int columnGap = column - last.getColumn();
            // Both gaps even means the new dot is two steps away in a straight or diagonal line,
            // e.g. (0,0) to (2,2) gives gaps 2 and 2 and middle (1,1); Java's % gives -2 % 2 == 0,
            // so backward jumps work too, while (0,0) to (1,2) has no middle.
            if (rowGap % 2 == 0 && columnGap % 2 == 0) {
                int middleRow = last.getRow() + rowGap / 2;
                int middleColumn = last.getColumn() + columnGap / 2;
                if (!drawn[middleRow][middleColumn]) {
                    add(middleRow, middleColumn);
                }
            }
        }
        // The middle dot, if any, was added first so the list follows the stroke's order.
        add(row, column);
        return true;
    }

    private void add(int row, int column) {
        drawn[row][column] = true;
        pattern.add(Cell.of(row, column));
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellSize = getWidth() / 3f;
        // Line width and dot sizes scale with the cell: at 300 px cells the line is 15 px wide,
        // taken dots have a 60 px radius and the others 30 px.
        linePaint.setStrokeWidth(cellSize / 20);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine((from.getColumn() + 0.5f) * cellSize, (from.getRow() + 0.5f) * cellSize,
                    (to.getColumn() + 0.5f) * cellSize, (to.getRow() + 0.5f) * cellSize, linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine((last.getColumn() + 0.5f) * cellSize, (last.getRow() + 0.5f) * cellSize, fingerX, fingerY, linePaint);
        }
        // Dots are drawn last so they cover the ends of the lines.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(drawn[row][column] ? colors[row][column] : Color.argb(0x88, 0xff, 0xff, 0xff));
                canvas.drawCircle((column + 0.5f) * cellSize, (row + 0.5f) * cellSize,
                        drawn[row][column] ? cellSize / 5 : cellSize / 10, dotPaint);
            }
        }
    }
}
