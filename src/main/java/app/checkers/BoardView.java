/*
 * Draws a checkers board on a surface-backed view, turns touches into moves, and animates moves
 * once they are applied. prepareOfflineDraws rebuilds the wallpaper bitmap (texture, rim, squares,
 * coordinate labels) and the piece bitmaps from m_caseSize and the board rectangles, so
 * setBoardSizeFromViewSize, called from onMeasure and surfaceChanged, must run first.
 * drawPositionToCanvas layers the wallpaper, move highlights, pieces and path overlays for one
 * position. Logical squares go to screen squares through rotateLogical, and touch pixels go back
 * through rotateReal; both depend on which player sits at the bottom and on the board occupation.
 * onTouch grows getCurrentMove by matching the finger against getMoveList and hands a complete
 * move to the game controller on release.
 */
package app.checkers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import app.miberio.GameActivity;
import app.bar.BaseGameController;
import app.bar.GameMode;
import app.bar.MoveTree;
import app.bar.PlayerSetup;
import app.common.Point2;
import app.common.PointF2;
import app.drawing.BitmapUtils;
import app.game.GamePreferences;
import app.game.GameUi;

import dorvebex.games.turnBasedGames.checkers.R;
import dorvebex.games.turnBasedGames.checkers.RuleDescription;
import dorvebex.games.turnBasedGames.gui.BaseGameStatus;

import java.util.Vector;

public class BoardView extends app.bar.BoardView {
    /**
     * Sound clips for the move animation: PICKUP and LANDING bracket a jump step, and SLIDE marks
     * a plain step. getResID hands each clip's raw resource id to the sound manager registered in
     * both constructors.
     */
    public enum SoundEffect implements SoundResource {
        SLIDE(R.raw.slide), LANDING(R.raw.landing), PICKUP(R.raw.pickup);

        public int resId;

        SoundEffect(int i) {
            this.resId = i;
        }

        @Override
        public int getResID() {
            return resId;
        }
    }

    /**
     * While true, onTouch ignores board input even when a move is awaited.
     */
    public boolean m_bApplyingMove = false;

    /**
     * Full extended-board background built by prepareOfflineDraws; every frame of
     * drawPositionToCanvas starts by blitting it at the origin.
     */
    public Bitmap m_wallpaper = null;
    /**
     * Indexed [size][piece code]: row 0 holds normal-size bitmaps, row 1 double-size ones drawn at
     * half scale while jumping. Columns follow the piece codes from the game status and are
     * reordered in prepareOfflineDraws when white does not begin.
     */
    public Bitmap[][] m_PiecesBmp = {{null, null, null, null}, {null, null, null, null}};

    /**
     * Drawable shared by all square highlights and by the square painting in prepareOfflineDraws;
     * each user sets color, style and bounds before drawing.
     */
    public final ShapeDrawable m_rectShape = new ShapeDrawable(new RectShape());
    /**
     * Pixel width and height of one square, set by setBoardSizeFromViewSize; all coordinate
     * helpers and sizes scale from it.
     */
    public PointF m_caseSize = new PointF();
    /**
     * Logical square under the finger, or (-1,-1) when none; it is reset on finger release or
     * cancel.
     */
    public Point2 m_selectedSquare = new Point2(-1, -1);
    public int m_numEdgeCases = 8;

    public RuleDescription m_ruleDesc;
    /**
     * Set for 500 ms by forceShowAvailableMoves so the legal moves flash even when the preference
     * to show them is off.
     */
    private boolean m_forceShowAvailableMoves = false;

    public RuleDescription ruleDesc() {
        return m_ruleDesc;
    }

    /**
     * Casts the context to GameUi, passes no controller or status, and leaves m_ruleDesc unset and
     * m_numEdgeCases at 8.
     */
    public BoardView(Context context) {
        super(context, (GameUi) context, null, null);
        initSoundManager(context, SoundEffect.values());
        initAfterConstructor(null);
    }

    /**
     * Copies the square count from the rules before registering the sounds and restoring the saved
     * state.
     */
    public BoardView(RuleDescription r, Context context, GameUi ui, BaseGameController gameController, BaseGameStatus gameStatus, Bundle savedState) {
        super(context, ui, gameController, gameStatus);
        m_ruleDesc = r;
        m_numEdgeCases = r.numEdgeCases();

        initSoundManager(context, SoundEffect.values());
        initAfterConstructor(savedState);
    }

    /**
     * True for eEmptyOnRight and also for eFull; prepareOfflineDraws uses it to choose which
     * parity of square gets the light colour and which squares get draughts numbers.
     */
    public boolean emptyOnRight() {
        return m_ruleDesc.boardOccupation() == BoardOccupation.eEmptyOnRight || m_ruleDesc.boardOccupation() == BoardOccupation.eFull;
    }

    @Override
    public MoveTree createGameTree() {
        return new GameTree();
    }

    @Override
    public void applyMoveToGameStatus(BaseGameStatus status) {
        CheckersGameStatus s = (CheckersGameStatus) status;
        s.applyMove(getCurrentMove());
    }

    @Override
    public GamePreferences getPrefs() {
        return CheckersPreferences.instance(getContext());
    }

    /**
     * A negative piece code marks an empty square (drawMove writes -1), so null is returned and
     * callers skip drawing. cellType 0 picks the normal-size set and 1 the double-size set.
     */
    public Bitmap bmpByManType(int type, int cellType) {
        if (type < 0) {
            return null;
        }
        return m_PiecesBmp[cellType][type];
    }

    /**
     * Left pixel edge of screen column x; caseLeft(x + 1) is its right edge. Example: board left
     * 10, square width 50, x = 2 gives 110.
     */
    public float caseLeft(int x) {
        return m_BoardRect.left + m_caseSize.x * x;
    }

    public float caseTop(int y) {
        return m_BoardRect.top + m_caseSize.y * y;
    }

    /**
     * Centres a bitmap drawn at 1/factor of its width within the column. Example: square width 50,
     * bitmap 90 wide, factor 2: drawn width 45, so the offset is 2.5.
     */
    public float manLeft(Bitmap bmp, int x, int factor) {
        return caseLeft(x) + (m_caseSize.x - bmp.getWidth() / factor) / 2;
    }

    public float manTop(Bitmap bmp, int y, int factor) {
        // The padding is half the free height, but at least 1/32 of the square. Example: square
        // 64, bitmap 57: pad max(2, 3.5) = 3.5, so the piece is centred; for a 70-px bitmap the
        // pad is 2 and the piece pokes 8 px above the square.
        float manPad = Math.max(m_caseSize.y / 32, (m_caseSize.y - bmp.getHeight() / factor) / 2);
        return caseTop(y) + m_caseSize.y - bmp.getHeight() / factor - manPad;
    }

    /**
     * Fills each square of the move being built with the current-move mask and returns true if the
     * move has any square. Any exception is reported to the activity and yields false.
     */
    private boolean highlightCurrentMove(Canvas c, ShapeDrawable dr) {
        try {
            if (getCurrentMove() != null && getCurrentMove().size() > 0) {
                dr.getPaint().setColor(getContext().getResources().getColor(R.color.cell_current_mask));
                dr.getPaint().setStyle(Paint.Style.FILL);
                for (Point2 p2 : getCurrentMove().getCoordinates()) {
                    p2 = rotateLogical(p2);
                    dr.setBounds((int) caseLeft(p2.x), (int) caseTop(p2.y), (int) caseLeft(p2.x + 1), (int) caseTop(p2.y + 1));
                    dr.draw(c);
                }
                return true;
            }
        } catch (Exception e) {
            ((GameActivity) getContext()).traceException(e, false);
        }
        return false;
    }

    /**
     * Masks the squares of the controller's last played move, but skips squares that are also in
     * the current move, so those squares carry only the current-move colour that
     * highlightCurrentMove draws next. Returns true when a last move existed and last-move display
     * is on.
     */
    private boolean highlightLastMoveCases(Canvas c, ShapeDrawable dr) {
        try {
            if (isShowLastMove() && m_gameController.currentLine() != null && m_gameController.currentLine().size() > 0) {
                Vector<Point2> coords = ((CheckersMove) m_gameController.currentLine().lastElement()).getCoordinates();

                dr.getPaint().setColor(getContext().getResources().getColor(R.color.cell_selected_mask));

                for (Point2 p2 : coords) {
                    boolean found = false;
                    if (getCurrentMove() != null && getCurrentMove().getCoordinates() != null) {
                        for (Point2 p2current : getCurrentMove().getCoordinates()) {
                            if (p2current.equals(p2)) {
                                found = true;
                                break;
                            }
                        }
                    }

                    if (!found) {
                        p2 = rotateLogical(p2);
                        dr.setBounds((int) caseLeft(p2.x), (int) caseTop(p2.y), (int) caseLeft(p2.x + 1), (int) caseTop(p2.y + 1));
                        dr.draw(c);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            ((GameActivity) getContext()).traceException(e, false);
        }
        return false;
    }

    /**
     * Draw order matters: highlights go under the pieces, and the touched-square highlight and the
     * path overlays go over them. Pieces are read by logical square and placed at the rotated
     * screen square using the normal-size bitmaps.
     */
    @Override
    public void drawPositionToCanvas(Canvas c, BaseGameStatus status) {
        CheckersGameStatus s = (CheckersGameStatus) status;
        c.drawBitmap(m_wallpaper, 0, 0, null);

        highlightLastMoveCases(c, m_rectShape);
        highlightCurrentMove(c, m_rectShape);

        Point2 p = new Point2();
        for (p.y = 0; p.y < m_numEdgeCases; p.y++) {
            for (p.x = 0; p.x < m_numEdgeCases; p.x++) {
                byte cell = s.getPiece(p);
                Point2 pRot = this.rotateLogical(p);
                Bitmap bmp = bmpByManType(cell, 0);
                if (bmp != null)
                    c.drawBitmap(bmp, manLeft(bmp, pRot.x, 1), manTop(bmp, pRot.y, 1), null);
            }
        }

        highlightSelectedSquare(c, m_rectShape);

        indicateAvailableMoves(c);
        showAnalyzedMove(c);
    }

    /**
     * Enlarges the touched square by half a square height on every side so it shows around the
     * finger. It is filled, then stroked in a contour colour, and the style is put back to FILL
     * for the other users of the shared drawable.
     */
    private void highlightSelectedSquare(Canvas c, ShapeDrawable dr) {
        if (isShowTouched()) {
            if (m_selectedSquare.x >= 0 && m_selectedSquare.y >= 0) {
                Point2 p2 = rotateLogical(m_selectedSquare);
                int dx = (int) (m_caseSize.y / 2);
                dr.setBounds((int) caseLeft(p2.x) - dx, (int) caseTop(p2.y) - dx, (int) caseLeft(p2.x + 1) + dx, (int) caseTop(p2.y + 1) + dx);
                int[] arrColors = new int[]{R.color.enlargedcell_current_pressed, R.color.enlargedcell_current_pressed_contour};
                for (int i = 0; i < 2; i++) {
                    dr.getPaint().setStyle(i == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
                    dr.getPaint().setColor(getContext().getResources().getColor(arrColors[i]));
                    dr.draw(c);
                }
                dr.getPaint().setStyle(Paint.Style.FILL);
            }
        }
    }

    /**
     * Draws every legal move path in translucent green, then the current move on top in the
     * current-mask colour and thicker. Example: square height 64 gives 3-px green lines and 4-px
     * current lines.
     */
    private void indicateAvailableMoves(Canvas c) {
        if (isShowAvailableMoves() || m_forceShowAvailableMoves) {

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(0xBB22FF11);
            p.setStrokeWidth(m_caseSize.y / 32 + 1);
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeCap(Paint.Cap.ROUND);
            for (int i = 0; i < getMoveList().size(); i++) {
                indicateMove(c, ((CheckersMove) getMoveList().get(i)).getCoordinates(), true, p);
            }
            p.setColor(getContext().getResources().getColor(R.color.cell_current_mask));
            p.setAlpha(0xFF);
            p.setStrokeWidth(Math.max(m_caseSize.y / 16, 1));
            // The current path gets its shortened end and end dot only once it equals a full legal
            // move.
            indicateMove(c, getCurrentMove().getCoordinates(), isCompleteMove(), p);
        }
    }

    /**
     * Draws a polyline through the centres of the path's squares with a dot of stroke-width radius
     * at the start. When bComplete is set, the last point is pulled back toward the previous one
     * and gets its own dot. A null or empty path draws nothing.
     */
    private void indicateMove(Canvas c, Vector<Point2> vp, boolean bComplete, Paint p) {
        if (vp == null || vp.size() == 0)
            return;

        PointF2 p2Prev = null;
        for (int i = 0; i < vp.size(); i++) {
            // Path points are logical squares, so they are rotated to screen squares before their
            // centres are taken.
            PointF2 p2 = getScreenCoordsBoardCase(rotateLogical(vp.elementAt(i)));
            if (p2Prev != null) {
                if (bComplete && i == vp.size() - 1) {
                    p2.x = reduceFromCenter(p2Prev.x, p2.x);
                    p2.y = reduceFromCenter(p2Prev.y, p2.y);
                    c.drawCircle((float) p2.x, (float) p2.y, p.getStrokeWidth(), p);
                }
                c.drawLine((float) p2Prev.x, (float) p2Prev.y, (float) p2.x, (float) p2.y, p);
            } else {
                c.drawCircle((float) p2.x, (float) p2.y, p.getStrokeWidth(), p);
            }
            p2Prev = p2;
        }
    }

    /**
     * Pulls x2 back toward x by max(1, square height / 8) pixels on one axis; equal values are
     * left alone, so straight vertical or horizontal segments shorten only on the other axis.
     * Example: x = 100, x2 = 200, height 64: dx = 8, result 192.
     */
    private double reduceFromCenter(double x, double x2) {
        if (x == x2)
            return x2;

        int dx = (int) Math.max(1, m_caseSize.y / 8);
        if (x < x2)
            return (int) (x2 - dx);
        else
            return (int) (x2 + dx);
    }

    /**
     * Overlays the controller's analysed move, when there is one, as a thick orange path with an
     * end marker; the stroke width is one eighth of a square.
     */
    private void showAnalyzedMove(Canvas c) {
        CheckersMove m = (CheckersMove) m_gameController.AnalyzeMove();
        if (m != null) {
            Paint p = new Paint();
            p.setStyle(Paint.Style.FILL_AND_STROKE);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeCap(Paint.Cap.ROUND);
            p.setAlpha(0xDD);
            p.setColor(0xFFFF9922);
            p.setStrokeWidth(m_caseSize.y / 8);
            indicateMove(c, m.getCoordinates(), true, p);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Release and cancel clear the touched-square highlight before anything else, so it
        // disappears even when input is being ignored.
        int act = (event.getAction() & MotionEvent.ACTION_MASK);
        if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL)
            m_selectedSquare.set(-1);

        if (isWaitingForMove() && !m_bApplyingMove) {

            PointF2 point = new PointF2(event.getX(), event.getY());
            // rotateReal maps the screen pixel into unrotated board pixels, which is the space
            // getScreenCoordsBoardCase measures logical squares in.
            point = rotateReal(point);

            // Computed up front so both DOWN branches can start a new move from it; it is null
            // when no legal move starts within one square's area of the touch.
            Point2 startPoint2 = getNearestStartMoveCase(point);
            // With no move under way, only a press acts: near a legal start it begins the move,
            // and elsewhere it flashes the available moves.
            if (getCurrentMove().size() == 0) {
                if (act == MotionEvent.ACTION_DOWN) {
                    if (startPoint2 != null) {
                        getCurrentMove().clear();
                        getCurrentMove().getCoordinates().add(startPoint2);
                        m_selectedSquare.set(startPoint2);
                    } else {
                        this.forceShowAvailableMoves();
                    }
                }
            } else {
                // A drag can extend, rewind or switch the path; a press that matches no path
                // either restarts from a new start square or flashes the moves.
                if (act == MotionEvent.ACTION_MOVE || act == MotionEvent.ACTION_DOWN) { // finger pressed or dragged while a move is being built
                    // try best match to current move
                    Vector<Point2> vect = findBestMatchToCurrentMove(point);
                    if (vect != null) {
                        getCurrentMove().setCoordinates(vect);
                        m_selectedSquare.set(vect.lastElement());
                    } else {
                        // start a new move
                        if (startPoint2 != null && act == MotionEvent.ACTION_DOWN) {
                            getCurrentMove().clear();
                            getCurrentMove().getCoordinates().add(startPoint2);
                            m_selectedSquare.set(startPoint2);
                        } else if (act == MotionEvent.ACTION_DOWN) {
                            this.forceShowAvailableMoves();
                        }
                    }
                } else if (act == MotionEvent.ACTION_UP) {
                    // An incomplete path is kept on release so the next touch can continue it.
                    if (isCompleteMove())
                        m_gameController.applyMove();
                }
            }
            drawPosition();
        } else if (m_gameController.isEndedGame() && act == MotionEvent.ACTION_UP) {
            super.winnerDialogGeneral(m_lastWinner, m_gameController.getGameMode() != GameMode.analysis ? getContext().getString(R.string.finishedGame) : "");
        }

        // Every event is consumed, including those ignored while not waiting for a move.
        return true;
    }

    /**
     * Player 0 goes to the bottom when it is human; swap sides inverts the choice. A bottom first
     * player makes rotateLogical turn the board 180 degrees.
     */
    public boolean firstPlayerOnBottom() {
        boolean bFirstNotHuman = m_gameController.player(0).kind != PlayerSetup.PlayerKind.Human;
        if (isSwapSides()) { // swap player order?
            return bFirstNotHuman;
        }
        return !bFirstNotHuman;
    }

    /**
     * Mirrors the column index unless occupation is eEmptyOnRight (eFull is mirrored too).
     * Example: on 8 squares, column 0 maps to 7 and 2 to 5.
     */
    public Point2 flipHorizIfNotEmptyOnRight(Point2 p2) {
        if (m_ruleDesc.boardOccupation() != BoardOccupation.eEmptyOnRight) {
            return new Point2(m_numEdgeCases - 1 - p2.x, p2.y);
        }
        return p2;
    }

    /**
     * Pixel counterpart of the column mirror: x is reflected about the board's vertical centre.
     * Example: left 10, width 400, x = 60 gives 360.
     */
    public PointF2 flipHorizIfNotEmptyOnRightReal(PointF2 point) {
        if (m_ruleDesc.boardOccupation() != BoardOccupation.eEmptyOnRight) {
            return new PointF2(m_BoardRect.left + (m_BoardRect.width() - (point.x - m_BoardRect.left)), point.y);
        }
        return point;
    }

    /**
     * A 180-degree turn followed by an optional mirror; each is its own inverse and they commute,
     * so the same call maps logical squares to screen squares and screen squares back to logical
     * ones.
     */
    public Point2 rotateLogical(Point2 p) {
        if (firstPlayerOnBottom()) {
            p = new Point2(m_numEdgeCases - 1 - p.x, m_numEdgeCases - 1 - p.y);
        }
        return flipHorizIfNotEmptyOnRight(p);
    }

    /**
     * The same transform in pixels, applied to touch points so they can be compared with logical
     * square centres.
     */
    public PointF2 rotateReal(PointF2 point) {
        if (firstPlayerOnBottom()) {
            point = new PointF2(m_BoardRect.left + (m_BoardRect.width() - (point.x - m_BoardRect.left)),
                                    m_BoardRect.top + (m_BoardRect.height() - (point.y - m_BoardRect.top)));
        }
        return flipHorizIfNotEmptyOnRightReal(point);
    }

    /**
     * Among legal moves sharing a prefix with the current move, finds the square whose centre is
     * nearest the touch and returns that move's prefix up to and including it, or null. Pass 2
     * matches only the start square and scans from index 0, so it can rewind or switch to another
     * path of the same piece. The strict comparison lets earlier passes win ties. Example: current
     * [a, b] and legal [a, b, c, d]: pass 0 checks b and c, pass 1 checks b, c and d.
     */
    public Vector<Point2> findBestMatchToCurrentMove(PointF2 point) {
        Vector<Point2> vBest = null;
        // The squared-distance limit is the square area plus one; with 50x50 squares a touch must
        // lie under 50 px from a centre to count.
        double dist2Best = (long) (m_caseSize.y * m_caseSize.x) + 1;
        for (int moveCheckIndex = 0; moveCheckIndex < 3; moveCheckIndex++) {

            // moveCheckIndex = 0, check the steps from the last current one up to one step further
            // moveCheckIndex = 1, check the steps from the last current one up to the end of the move
            // moveCheckIndex = 2, check every step of the moves starting from the same piece

            int currlen = 0;
            if (moveCheckIndex < 2)
                currlen = getCurrentMove().size();
            else
                currlen = 1;

            for (int ita = 0; ita < getMoveList().size(); ita++) {
                CheckersMove vta = (CheckersMove) getMoveList().get(ita);
                if (currlen <= vta.size()) { // if has at least as many steps as the current move
                    boolean bStartOk = true;
                    for (int ia = 0; ia < currlen; ia++) {
                        if (!vta.getCoordinates().elementAt(ia).equals(getCurrentMove().getCoordinates().elementAt(ia))) {
                            bStartOk = false;
                            break;
                        }
                    }
                    if (bStartOk) {
                        // search for closest
                        int firstCheck = moveCheckIndex < 2 ? Math.max(getCurrentMove().size() - 1, 0) : 0;
                        int maxCheck = vta.getCoordinates().size();
                        if (moveCheckIndex == 0)
                            maxCheck = Math.min(maxCheck, getCurrentMove().size() + 1);

                        for (int i = firstCheck; i < maxCheck; i++) {
                            double dist2 = point.getDist2(getScreenCoordsBoardCase(vta.getCoordinates().elementAt(i)));
                            if (dist2Best > dist2) {
                                dist2Best = dist2;
                                vBest = new Vector<>();
                                for (int up = 0; up <= i; up++) {
                                    vBest.add(vta.getCoordinates().elementAt(up));
                                }
                            }
                        }
                    }
                }
            }
        }
        return vBest;
    }

    /**
     * True when the current move equals some legal move in length and square by square. The inner
     * loop does not stop at a mismatch, but the result is the same.
     */
    public boolean isCompleteMove() {
        for (int m = 0; m < getMoveList().size(); m++) {
            if (((CheckersMove) getMoveList().get(m)).size() == getCurrentMove().size()) {
                boolean ok = true;
                for (int i = 0; i < getCurrentMove().size(); i++) {
                    if (!((CheckersMove) getMoveList().get(m)).getCoordinates().elementAt(i).equals(getCurrentMove().getCoordinates().elementAt(i))) {
                        ok = false;
                    }
                }
                if (ok)
                    return true;
            }
        }
        return false;
    }

    /**
     * The reset is posted on a Handler for the calling thread's Looper, which throws if that
     * thread has none; in that case the flag is cleared at once and nothing flashes.
     */
    public void forceShowAvailableMoves() {
        m_forceShowAvailableMoves = true;
        try {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_forceShowAvailableMoves = false;
                    drawPosition();
                }
            }, 500);
        } catch (Exception e) {
            Log.e("forceshowmoves", "ERROR");
            m_forceShowAvailableMoves = false;
        }
    }

    /**
     * Returns the first square of the legal move whose start is nearest the touch, if it lies
     * within one square's area in squared pixels. Several moves from the same piece share a start,
     * so any of them yields the same square.
     */
    public Point2 getNearestStartMoveCase(PointF2 point) {
        Point2 vBest = null;
        double dist2Best = Double.MAX_VALUE;
        long fx = (long) (m_caseSize.y * m_caseSize.x);

        for (int ita = 0; ita < getMoveList().size(); ita++) {
            CheckersMove vta = (CheckersMove) getMoveList().get(ita);
            Point2 p2 = vta.getCoordinates().elementAt(0);
            double dist2 = point.getDist2(getScreenCoordsBoardCase(p2));
            if (dist2 < fx && dist2Best > dist2) {
                dist2Best = dist2;
                vBest = p2;
            }
        }
        return vBest;
    }

    /**
     * Pixel centre of an unrotated square: left + (2x + 1) * width / n / 2. Example: left 10,
     * width 400, n = 8, x = 3 gives 10 + 7 * 400 / 16 = 185.
     */
    public PointF2 getScreenCoordsBoardCase(Point2 c) {
        return new PointF2(m_BoardRect.left + (1.0 * (c.x * 2 + 1) * m_BoardRect.width() / m_numEdgeCases / 2),
                                m_BoardRect.top + (1.0 * (c.y * 2 + 1) * m_BoardRect.height() / m_numEdgeCases / 2));
    }

    @Override
    public void winnerDialog(int iswinner, int bPly) {
        // The ply argument is ignored and no message is passed.
        super.winnerDialogGeneral(iswinner, null);
    }

    @Override
    public void prepareOfflineDraws() {
        // Old bitmaps are recycled and dropped before new ones are decoded, so the two sets never
        // coexist in memory.
        tryRecycle(m_wallpaper);
        m_wallpaper = null;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < m_PiecesBmp[i].length; j++) {
                tryRecycle(m_PiecesBmp[i][j]);
                m_PiecesBmp[i][j] = null;
            }
        }
        System.gc();

        // Pieces are 90 percent of the square height; the second set below is twice that, for the
        // lifted jump drawn at half scale.
        int bmpManWidth = (int) (m_caseSize.y * 0.9);

        byte bt = CheckersPreferences.instance(getContext()).getBoardType();
        byte pt = CheckersPreferences.instance(getContext()).getPiecesType();

        try {
            int[] arrResTex = new int[]{R.drawable.walnut_dark, R.drawable.marmo_green, R.drawable.water, R.drawable.marmo_blu, R.drawable.bkg_gold};
            // The board-type preference indexes this array directly, so it must lie in 0..4. Any
            // Throwable, including running out of memory, falls back to a plain brown RGB_565
            // fill.
            m_wallpaper = BitmapUtils.decodeSampledBitmapFromResource(getContext().getResources(), arrResTex[bt], m_ExtBoardRect.width(), m_ExtBoardRect.height(), true);
        } catch (Throwable e) {
            ((GameActivity) getContext()).traceException(e, false);
            tryRecycle(m_wallpaper);
            m_wallpaper = null;
            System.gc();
        }

        Canvas c = new Canvas();
        if (m_wallpaper == null) {
            m_wallpaper = Bitmap.createBitmap(m_ExtBoardRect.width(), m_ExtBoardRect.height(), Bitmap.Config.RGB_565);
            c.setBitmap(m_wallpaper);
            c.drawColor(0xFF49350A);
        } else {
            c.setBitmap(m_wallpaper);
        }

        Paint p = new Paint();
        p.setAntiAlias(true);
        // The rim width is the mean of one side's horizontal and vertical margins. Example:
        // extended 420x400 around a 400x380 board gives (20 + 20) / 4 = 10 px.
        float dRim = (m_ExtBoardRect.width() - m_BoardRect.width() + m_ExtBoardRect.height() - m_BoardRect.height()) / 4.0f;
        p.setStrokeWidth(dRim);
        p.setARGB(0xAA, 0xFF, 0xDD, 0x22);
        p.setStyle(Paint.Style.STROKE);
        c.drawRoundRect(new RectF(m_ExtBoardRect.left, m_ExtBoardRect.top, m_ExtBoardRect.right - 1, m_ExtBoardRect.bottom - 1), m_ExtBoardRect.width() - m_BoardRect.width(), m_ExtBoardRect.height
                () - m_BoardRect.height(), p);

        m_rectShape.getPaint().setStyle(Paint.Style.FILL);

        boolean isAlgNotation = m_ruleDesc.m_eRule.AlgebraicNotation();
        float textSize = m_caseSize.y / (isAlgNotation ? 4.5f : 5f);
        float floatshadow = 1f * textSize / 8;
        Paint pt2 = new Paint();
        pt2.setTextSize(textSize);
        pt2.setColor(Color.YELLOW);
        pt2.setShadowLayer(floatshadow, 0, 0, Color.BLACK);

        for (int row = 0; row < m_numEdgeCases; row++) {
            for (int col = 0; col < m_numEdgeCases; col++) {
                // Squares whose row and column have the same parity count as light; comparing with
                // emptyOnRight swaps the two colours between occupation variants.
                boolean isLightSquare = (row % 2 == 0 && col % 2 == 0) || (row % 2 != 0 && col % 2 != 0);
                int arg = isLightSquare == emptyOnRight() ? R.color.cell_light : R.color.cell_dark;
                m_rectShape.getPaint().setColor(getContext().getResources().getColor(arg));
                m_rectShape.setBounds((int) caseLeft(col), (int) caseTop(row), (int) caseLeft(col + 1), (int) caseTop(row + 1));
                m_rectShape.draw(c);

                // compute normal (Not Rotated) coordinates
                Point2 p2 = rotateLogical(new Point2(col, row));

                // Algebraic labels go only on the bottom row and left column. Draughts numbers go
                // on squares of the other parity, or on every square when the board is full.
                if (CheckersPreferences.instance(getContext()).showCoordinates() && ((isAlgNotation && (row == m_numEdgeCases - 1 || col == 0)) || (!isAlgNotation && (isLightSquare != emptyOnRight() ||
                        m_ruleDesc.boardOccupation() == BoardOccupation.eFull)))) {
                    String txt;
                    if (isAlgNotation) {
                        txt = CheckersMove.CoordsToAlgebraicNotation(p2.x, p2.y, m_ruleDesc);
                        // Off the corner, the bottom row keeps only the first character and the
                        // left column drops it; the bottom-left square keeps the whole label.
                        if (col > 0) {
                            txt = txt.substring(0, 1);
                        } else if (row != m_numEdgeCases - 1) {
                            txt = txt.substring(1);
                        }
                    } else {
                        txt = CheckersMove.CoordsToDraughtNotation(p2.x, p2.y, m_ruleDesc);
                    }
                    // The text baseline sits at the square's bottom-left corner.
                    c.drawText(txt, caseLeft(col), caseTop(row + 1), pt2);
                }
            }
        }

        Bitmap[][] bmps = new Bitmap[][]{
                                                CheckersOptions.instance().getPiecesBmp((GameActivity) getContext(), pt, bmpManWidth, m_ruleDesc.flyingKings()),
                                                CheckersOptions.instance().getPiecesBmp((GameActivity) getContext(), pt, bmpManWidth * 2, m_ruleDesc.flyingKings())};

        for (int i = 0; i < 2; i++) {
            if ( m_ruleDesc.whiteBegin()) {
                m_PiecesBmp[i] = bmps[i]; // m_PiecesBmp[0]: first player pieces. [1] first player kings. [2]second player pieces, [3] second player kings.
            } else { // inverted list order to match the inverted board positions
                m_PiecesBmp[i] = new Bitmap[]{bmps[i][2], bmps[i][3], bmps[i][0], bmps[i][1]};
            }
        }

        ((GameActivity) getContext()).setIcons(new Bitmap[]{m_PiecesBmp[1][0], m_PiecesBmp[1][2]});
        System.gc();
    }

    /**
     * Animates the current move step by step straight onto the surface, blocking the calling
     * thread for the full duration. The moving piece is removed from a copy of the status and that
     * copy is rendered once as a background, and each frame blits it under the piece placed
     * between two squares. Steps take 250 ms, but the total is capped at 2.5 s. Example: 12 steps
     * would take 3000 ms, so each gets 208 ms.
     */
    @Override
    public void drawMove(BaseGameStatus status) {
        try {
            if (getCurrentMove() == null)
                return;
            Vector<Point2> vp = getCurrentMove().getCoordinates();
            CheckersGameStatus s = (CheckersGameStatus) status;
            int roundt = 250; // total millseconds per move step (i.e. for simple slide)
            if (vp.size() < 2)
                return;

            if (roundt * (vp.size() - 1) > 2500) {
                roundt = 2500 / (vp.size() - 1);
            }

            // A copy, so removing the moving piece leaves the live status untouched.
            s = new CheckersGameStatus(s);
            int startman = s.getPiece(vp.firstElement());
            s.setPiece(vp.firstElement(), (byte) -1);
            Bitmap bmpBackground = Bitmap.createBitmap(m_nViewWidth, m_nViewHeight, Bitmap.Config.RGB_565);
            Canvas cBackground = new Canvas(bmpBackground);
            copyGUIPosition2Canvas(cBackground, s);

            final Rect man = new Rect();
            float[] manStartLeft = new float[2], manStartTop = new float[2];
            // check if the first step passes over a man (jump) or only over empty squares (slide)

            final Point2 startMoveCase = vp.get(0).clone();
            // The start is cloned because the scan below moves it along the diagonal.
            final Point2 secondMoveCase = vp.get(1);
            boolean bFirstStepJump;
            // The scan walks from the start toward the second square and stops at the first
            // occupied square; stopping short means a piece is jumped. The first step's kind then
            // sets the bitmap, scale and sounds for every step. Example: (2,5) to (4,3) with a
            // piece on (3,4) is a jump.
            if (Math.abs(secondMoveCase.x - startMoveCase.x) <= 1 && Math.abs(secondMoveCase.y - startMoveCase.y) <= 1) {
                // adjacent, a simple slide
                bFirstStepJump = false;
            } else { // not adjacent, check if there's a man in between
                Point2 up = new Point2(Integer.compare(secondMoveCase.x, startMoveCase.x), Integer.compare(secondMoveCase.y, startMoveCase.y));
                do {
                    startMoveCase.add(up);
                    if (startMoveCase.equals(secondMoveCase))
                        break;
                } while (s.getPiece(startMoveCase) < 0);
                if (!startMoveCase.equals(secondMoveCase))
                    bFirstStepJump = true;
                else
                    bFirstStepJump = false;
            }

            Bitmap manmap = bmpByManType(startman, bFirstStepJump ? 1 : 0);
            int scale = bFirstStepJump ? 2 : 1; // a jumping man is drawn from the double-size bitmaps

            Point2[] ps = new Point2[vp.size()];
            // >> pre-rotate coordinates for all start sliding points
            for (int i = 0; i < vp.size(); i++) {
                ps[i] = rotateLogical(vp.get(i));
            }
            int imovestep = 0;
            while (imovestep < vp.size() - 1) {
                // With promotion on passing, a man crossing its promotion row is turned into the
                // next piece code and its bitmap is swapped in the middle of the move.
                if (m_ruleDesc.promoteOnPass() && (((CheckersGameStatus) gameStatus()).promotion((byte) startman, vp.get(imovestep).y))) {
                    startman++;
                    manmap = bmpByManType(startman, bFirstStepJump ? 1 : 0);
                    startman = (byte) startman;
                }

                for (int i = 0; i < 2; i++) {
                    manStartLeft[i] = manLeft(manmap, ps[imovestep + i].x, scale);
                    manStartTop[i] = manTop(manmap, ps[imovestep + i].y, scale);
                }
                long myfirst = SystemClock.elapsedRealtime();

                long mt = roundt;
                // Example: a jump from (2,5) to (4,3) lasts sqrt(8) * 250 / 2, about 353 ms,
                // instead of 250.
                if (bFirstStepJump) {
                    // jump duration grows with the jumped distance
                    mt = (int) (Math.sqrt(1l * (vp.get(imovestep + 1).x - vp.get(imovestep).x) * (vp.get(imovestep + 1).x - vp.get(imovestep).x) + 1l * (vp.get(imovestep + 1).y - vp.get(imovestep).y)
                                                                                                             * (vp.get(imovestep + 1).y - vp.get(imovestep).y)) * mt);
                    mt /= 2;
                }
                Paint pshadow = null;
                if (bFirstStepJump) {
                    pshadow = new Paint();
                    pshadow.setARGB(0x44, 0x20, 0x20, 0x20);
                    pshadow.setStyle(Paint.Style.FILL);
                }
                if (bFirstStepJump)
                    playSound(SoundEffect.PICKUP);
                else
                    playSound(SoundEffect.SLIDE);

                // Frames are produced as fast as the surface allows until the step's time has
                // passed; the loop test keeps dx within 0..1, and at least one frame is drawn.
                for (long mt1 = myfirst; mt1 <= myfirst + mt; mt1 = SystemClock.elapsedRealtime()) {

                    float dx = 1f * (mt1 - myfirst) / mt;
                    man.left = (int) (manStartLeft[0] * (1 - dx) + dx * manStartLeft[1]);
                    man.top = (int) (manStartTop[0] * (1 - dx) + dx * manStartTop[1]);
                    man.right = man.left + manmap.getWidth() / scale;
                    man.bottom = man.top + manmap.getHeight() / scale;

                    int Rr = 0, xs = 0, ys = 0;
                    // d = dx(1 - dx) peaks at 0.25 halfway, so the piece grows by up to about half
                    // its radius and rises by up to 0.375 square heights. The shadow circle stays
                    // at the unlifted centre and widens with it. Example: square height 64 lifts
                    // the piece 24 px at midpoint.
                    if (bFirstStepJump) {
                        xs = man.left + manmap.getWidth() / 4;
                        ys = man.top + manmap.getHeight() / 4;
                        float d = dx * (1 - dx);
                        Rr = man.width() / 4;
                        int maxvar = (int) (Rr * ((1 - d) * d) * 3.0);

                        man.top -= maxvar;
                        man.bottom += maxvar;
                        man.left -= maxvar;
                        man.right += maxvar;
                        Rr = manmap.getWidth() / 4 + maxvar;

                        int traslv = (int) (1.5f * m_caseSize.y * d);
                        man.top -= traslv;
                        man.bottom -= traslv;
                    }
                    Canvas c = null;
                    try {
                        c = m_oSurfaceHolder.lockCanvas();
                        if (c != null) {

                            c.drawBitmap(bmpBackground, 0, 0, null);

                            if (Rr != 0)
                                c.drawCircle(xs, ys, Rr, pshadow);
                            c.drawBitmap(manmap, null, man, null);
                        }
                    } finally {
                        if (c != null) {
                            m_oSurfaceHolder.unlockCanvasAndPost(c);
                        }
                    }
                }

                if (bFirstStepJump)
                    playSound(SoundEffect.LANDING);

                // Each finished step vibrates, longer after a jump.
                vibrate(bFirstStepJump ? 70 : 45);
                imovestep++;
            }
        } catch (Exception e) {
            ((GameActivity) getContext()).traceException(e, false);

        } catch (OutOfMemoryError e) {
            // Running out of memory simply ends the animation after a garbage collection.
            System.gc();
        }
    }

    /**
     * A missing move is replaced by an empty one, so callers never receive null.
     */
    @Override
    public CheckersMove getCurrentMove() {
        if (super.getCurrentMove() == null)
            setCurrentMove(new CheckersMove());
        return (CheckersMove) super.getCurrentMove();
    }

    /**
     * The board height is the shorter view side; in landscape the width may reach 1.1 times the
     * height, so squares can be wider than tall. Each margin is max(6, side / 64). Example:
     * 1200x800 gives an extended rect of 880x800, a board of 867x788 at offset (6, 6), and squares
     * of 108.4x98.5. The view size then shrinks to the extended rect.
     */
    @Override
    public void setBoardSizeFromViewSize() {
        int m = Math.min(m_nViewWidth, m_nViewHeight);
        int m2 = m_nViewWidth > m_nViewHeight ? Math.min(m_nViewWidth, (int) (1.1f * m_nViewHeight)) : m;
        PointF z = new PointF(m2 - Math.max(6, m2 / 64), m - Math.max(6, m / 64));
        m_caseSize.set(z.x / m_numEdgeCases, z.y / m_numEdgeCases);
        m_ExtBoardRect.set(0, 0, m2, m);
        m_BoardRect.left = (int) ((m_ExtBoardRect.width() - z.x) / 2);
        m_BoardRect.top = (int) ((m_ExtBoardRect.height() - z.y) / 2);
        m_BoardRect.right = (int) (m_BoardRect.left + z.x);
        m_BoardRect.bottom = (int) (m_BoardRect.top + z.y);
        m_nViewWidth = m_ExtBoardRect.width();
        m_nViewHeight = m_ExtBoardRect.height();
        m_bToDraw = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        m_nViewWidth = widthSize;
        // Height follows the measure spec, with desiredHeight used when the spec is not exact and
        // it is positive; the size reported at the end is the extended board rect, which may be
        // smaller.
        if (heightSpecMode == MeasureSpec.EXACTLY || desiredHeight() <= 0) {
            m_nViewHeight = heightSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            m_nViewHeight = Math.min(desiredHeight(), heightSize);
        } else { // is UNSPECIFIED
            m_nViewHeight = desiredHeight();
        }

        setBoardSizeFromViewSize();
        setMeasuredDimension(m_nViewWidth, m_nViewHeight);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // called on rotations and on initial opening/sizing of View
        m_nViewWidth = width;
        m_nViewHeight = height;

        // The layout must be recomputed before redrawing, because every coordinate helper reads
        // the new square size.
        setBoardSizeFromViewSize();

        m_bToDraw = true;
        this.drawPosition();
    }
}
