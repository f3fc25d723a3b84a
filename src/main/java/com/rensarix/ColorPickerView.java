/*
 * Draws a fixed 400×400 colour picker: an outer hue ring and, inside it, a square saturation/value
 * region in the selected hue, each with a circular handle. Touches are sorted by their distance
 * from the centre (200,200) into the ring or the square. A ring touch interpolates a colour from
 * the COLORS stops; a square touch maps its position to saturation and value under the current
 * hue. Either path updates the selected colour, reports it with the selected alpha to the listener
 * given to setListener, and invalidates the view so onDraw repaints the handles. setSelectColor
 * does the reverse mapping, placing both handles for a given colour.
 */
package com.rensarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * カラーピッカービューです。
 */
public final class ColorPickerView extends View
{
    private static final int ALPHA_MAX = 255;

    // 最外の色環
    private static final int[] COLORS = {
        0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
        0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
    };

    // ビューの中心X座標
    private static final int CENTER_X = 200;

    // ビューの中心Y座標
    private static final int CENTER_Y = 200;

    // 色環の線幅
    private static final int CENTER_RADIUS = 48;

    // 直径
    private static final float DIAMETER = 282.8427F;

    // 彩度領域を描画する際の縦方向の刻み
    private static final float CHROMA_RESOLUTION_Y = 0.01F;

    // 彩度を選択するエリアサイズ
    private static final RectF CHROMA_RECT = new RectF(-100.0F, -100.0F, 100.f, 100.f);

    // 透明度領域のサイズ
    private static final RectF TRANSPARENT_RECT = new RectF(0.0F, 0.0F, 0.f, 0.f);

    // 色相コード配列インデックス
    private static final int HUE_INDEX = 0;

    // 彩度コード配列インデックス
    private static final int SATURATION_INDEX = 1;

    // 明度コード配列インデックス
    private static final int VALUE_INDEX = 2;

    // HSV形式配列サイズ
    private static final int HSV_ARRAY_SIZE = 3;

    // ハンドルのサイズ
    private static final float HANDLE_RADIUS = 20.0F;

    private Paint mHueCirclePaint;
    private Paint mTransBarPaint;
    private Paint mSvRegionPaint;
    private Paint mHandlePaint;

    // 現在選択されている透明度
    private int mSelectAlpha = ALPHA_MAX;

    // 現在選択されている色相
    private float mSelectHue = 0.0F;

    // 選択されているColor
    private int mSelectColor;

    // HueのAngle(角度)
    private float mSelectAngle;

    // 透明度バー上の選択位置
    private float mSelectTransparentX = 0.0F;

    /**
     * Handle position in the chroma square, in centred coordinates from (-100,-100) to (100,100);
     * actionMoveInRect writes into it in place.
     */
    private PointF mSelectChromePoint = new PointF();



    /**
     * Must be set before any touch reaches the ring or the square, because those handlers call it
     * without a check.
     */
    private OnColorChangedListener mListener;

    /**
     * The two-argument constructor is the one used when the view is inflated from layout XML.
     */
    public ColorPickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initialize();
    }

    /**
     * 現在選択されている色を設定します。
     */
    public void setSelectColor(int color)
    {
        // ColorのAlpha値を無視
        mSelectColor = toRgbFromArgb(color);
        // 色相,彩度,明度
        float[] hsv = new float[HSV_ARRAY_SIZE];
        Color.colorToHSV(color, hsv);
        mSelectHue = hsv[HUE_INDEX];
        // Negated because screen y points down: hue 300 (magenta) gives -5π/3, the same direction
        // as π/3, which is where the sweep draws magenta, one sixth of a turn clockwise from the
        // positive x axis.
        mSelectAngle = -(mSelectHue / 360.0F * 2.0F * (float) Math.PI);
        // Saturation 0..1 maps left to right across -100..100, and value 1..0 maps top to bottom;
        // e.g. s=0.75, v=0.75 gives the point (50,-50).
        mSelectChromePoint.x = hsv[SATURATION_INDEX] * CHROMA_RECT.width() + CHROMA_RECT.left;
        mSelectChromePoint.y = (1.0F - hsv[VALUE_INDEX]) * CHROMA_RECT.height() + CHROMA_RECT.top;
        // 透明度を選択
        mSelectAlpha = Color.alpha(color);
        // Alpha 0..255 maps linearly across the width of TRANSPARENT_RECT.
        mSelectTransparentX = (float) mSelectAlpha / (float) ALPHA_MAX * TRANSPARENT_RECT.width() + TRANSPARENT_RECT.left;
    }

    /**
     * 色が変更される際に呼ばれるリスナーを設定します。
     */
    public void setListener(OnColorChangedListener listener)
    {
        this.mListener = listener;
    }

    /**
     * 初期化です。
     */
    private void initialize()
    {
        // Centred at the origin because onDraw translates to (CENTER_X, CENTER_Y) before drawing.
        // With null positions the seven stops are spread evenly, and red sits at both ends so the
        // ring closes.
        SweepGradient sweepGradient = new SweepGradient(0.0F, 0.0F, COLORS, null);

        mHueCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHueCirclePaint.setStyle(Paint.Style.STROKE);
        mHueCirclePaint.setShader(sweepGradient);
        mHueCirclePaint.setStrokeWidth(CENTER_RADIUS);

        mSvRegionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSvRegionPaint.setStyle(Paint.Style.FILL);
        mSvRegionPaint.setStrokeWidth(2);

        mTransBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTransBarPaint.setStyle(Paint.Style.FILL);
        mTransBarPaint.setStrokeWidth(2);

        mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHandlePaint.setStyle(Paint.Style.STROKE);
        mHandlePaint.setStrokeWidth(1);
    }

    @SuppressLint("DrawAllocation") @Override
    protected void onDraw(Canvas canvas)
    {
        // DIAMETER is 200·√2, the diagonal of the 200×200 chroma square. Adding the 48 px stroke
        // and halving puts the ring's centre line about 165.4 from the centre, so the ring spans
        // roughly 141.4 to 189.4 and its inner edge meets the square's corners.
        float llRadius = (DIAMETER + mHueCirclePaint.getStrokeWidth()) / 2.0f;
        canvas.translate(CENTER_X, CENTER_Y);
        canvas.drawOval(new RectF(-llRadius, -llRadius, llRadius, llRadius), mHueCirclePaint);
        RectF r = new RectF(0, 0, HANDLE_RADIUS, HANDLE_RADIUS);
        // 色相セレクタ表示
        float rx = (float) (llRadius * Math.cos(mSelectAngle));
        float ry = (float) (llRadius * Math.sin(mSelectAngle));
        // Centres the 20 px handle on the ring point at mSelectAngle.
        r.offset(rx - r.width() / 2 , ry - r.height() / 2);
        canvas.drawOval(r, mHandlePaint);
        // 彩度領域表示
        drawSvRegion(canvas);
    }

    /**
     * 彩度領域を描画します。
     */
    private void drawSvRegion(Canvas canvas)
    {
        // グラデーションを描画
        for (float value = 0.0F; value < 1.0F; value += CHROMA_RESOLUTION_Y)
        {
            // 領域の幅に10点に分割した色コードを取得
            int color[] = new int[10];

            float saturation = 0.0F;
            for (int i = 0; i < color.length; i++)
            {
                // Ten stops at saturation 0, 0.1, … 0.9, all at this row's value.
                color[i] = setHsvColor(mSelectHue, saturation, value);
                saturation = (float) (saturation + 0.1);
            }

            LinearGradient linearGradient = 
                    new LinearGradient(
                            CHROMA_RECT.left, 0.0F, 
                            CHROMA_RECT.right, 0.0F, 
                            color, null, Shader.TileMode.CLAMP);

            mSvRegionPaint.setShader(linearGradient);

            // Rows are 2 px apart, matching the stroke width. value 0 (black) lands at y=98 near
            // the bottom, and value 0.99 at y=-100.
            canvas.drawLine(
                    CHROMA_RECT.left,
                    CHROMA_RECT.top + (0.99F - value) * 200.0F, 
                    CHROMA_RECT.right, 
                    CHROMA_RECT.top + (0.99F - value) * 200.0F, 
                    mSvRegionPaint);
        }

        // ハンドル表示
        RectF r = new RectF(0, 0, HANDLE_RADIUS, HANDLE_RADIUS);
        // Centres the handle on the stored chroma point.
        r.offset(
                mSelectChromePoint.x - r.width() / 2, 
                mSelectChromePoint.y - r.height() / 2);
        canvas.drawOval(r, mHandlePaint);
    }

    /**
     * 透明度領域
     */
    private void drawTransparentBar(Canvas canvas)
    {

        // Fades from fully transparent to opaque in the selected RGB; the handle sits at
        // mSelectTransparentX, centred vertically in the bar.
        int[] colors = new int[]{toArgb(0, mSelectColor), toRgbFromArgb(mSelectColor)};

        LinearGradient linearGradient = 
        		new LinearGradient(
                        TRANSPARENT_RECT.left, 0.0F, 
                        TRANSPARENT_RECT.right, 0.0F, 
                        colors, null, Shader.TileMode.CLAMP);

        mTransBarPaint.setShader(linearGradient);
        canvas.drawRect(TRANSPARENT_RECT, mTransBarPaint);
        RectF r = new RectF(0, 0, HANDLE_RADIUS, HANDLE_RADIUS);
        r.offset(mSelectTransparentX - r.width() / 2, TRANSPARENT_RECT.top + TRANSPARENT_RECT.height() / 2 - r.width() /2);
        canvas.drawOval(r, mHandlePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size is fixed whatever the parent's measure specs say, matching the (200,200) centre
        // used for drawing and hit tests.
        setMeasuredDimension(400, 400);
    }

    /**
     * Colorから色相を取得します。
     */
    private float getHue(int color)
    {
        float[] hsv = new float[HSV_ARRAY_SIZE];
        Color.colorToHSV(color, hsv);
        return hsv[HUE_INDEX];
    }

    private int ave(int s, int d, float p)
    {
        // Linear blend with rounding; e.g. s=255, d=0, p=0.5 gives 255 + round(-127.5) = 128.
        return s + Math.round(p * (d - s));
    }

    private int interpColor(int colors[], float f)
    {
        // The ends are clamped so that i+1 below never runs past the last stop.
        if (f <= 0.0F)
        {
            return colors[0];
        }

        if (f >= 1.0F)
        {
            return colors[colors.length - 1];
        }

        // Scales f to the number of segments and splits it into a stop index and a fraction; e.g.
        // with 7 stops, f=0.25 becomes 1.5, which is halfway between colors[1] and colors[2].
        f = f * (colors.length - 1);
        int i = (int) f;
        f = f - i;
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), f);
        int r = ave(Color.red(c0), Color.red(c1), f);
        int g = ave(Color.green(c0), Color.green(c1), f);
        int b = ave(Color.blue(c0), Color.blue(c1), f);
        return Color.argb(a, r, g, b);
    }

    private int setHsvColor(float h, float s, float v)
    {
        return Color.HSVToColor(new float[]{h, s, v});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        // Returning true for every action keeps MOVE events coming after DOWN; UP changes nothing,
        // so the last selection stands.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                actionMove(event);
                break;

            case MotionEvent.ACTION_MOVE:
                actionMove(event);
                break;

            case MotionEvent.ACTION_UP:
                break;
            default:
        }
        return true;
    }

    enum SELECT_POINT
    {
        IN_OVAL, IN_RECT, NONE, IN_TRANSPARENT_BAR;
    };

    /**
     * 現在どの領域上にポインタがあるか? が渡されたイベントから判定します。
     */
    private SELECT_POINT selectPoint(MotionEvent event)
    {
        SELECT_POINT select = SELECT_POINT.NONE;

        // 中心点からの距離を測ります。
        float x = event.getX() - CENTER_X;
        float y = event.getY() - CENTER_Y;

        // A radius from 152 to 200 counts as the ring. The square's corners lie about 141.4 away,
        // so the zones never overlap, and points between the square and 152 select nothing.
        float llr = (float) Math.sqrt(x * x + y * y);

        if (llr <= 200.0F)
        {
            if (llr > 152.0F)
            {
                select = SELECT_POINT.IN_OVAL;
            }
            else if (CHROMA_RECT.contains(x, y))
            {
                select = SELECT_POINT.IN_RECT;
            }
        }

        // Checked last, so a hit here replaces either earlier result.
        if (TRANSPARENT_RECT.contains(x, y))
        {
            select = SELECT_POINT.IN_TRANSPARENT_BAR;
        }

        return select;
    }

    private void actionMove(MotionEvent event)
    {
        SELECT_POINT p = selectPoint(event);

        // Only ring and square hits change the selection; NONE and IN_TRANSPARENT_BAR leave it as
        // it was.
        if (p == SELECT_POINT.IN_OVAL)
        {
            actionMoveInOval(event);
        }
        else if (p == SELECT_POINT.IN_RECT) 
        {
            actionMoveInRect(event);
        }

    }

    /**
     * イベントが外周のOval上にある場合にイベントの処理をします。
     */
    private void actionMoveInOval(MotionEvent event)
    {
        // 画面中心からのポジション
        float x = event.getX() - CENTER_X;
        float y = event.getY() - CENTER_Y;

        // X軸からのラジアン
        float radian = (float) Math.atan2(y, x);

        // 選択された色を設定
        float unit = radian / ((float) Math.PI * 2.0F);

        // atan2 returns -π..π; adding one turn to negative results gives a fraction 0..1 clockwise
        // from the positive x axis, matching the SweepGradient order.
        if (unit < 0.0F)
        {
            unit += 1.0F;
        }

        // E.g. a touch straight below the centre gives π/2, so unit is 0.25, which scales to 1.5
        // and blends magenta and blue into 0xFF8000FF.
        mSelectColor = interpColor(COLORS, unit);

        // The hue is kept so the square redraws in it and later square touches reuse it; the
        // reported colour is the ring colour itself, and the chroma handle stays where it was.
        mSelectHue = getHue(mSelectColor);

        // Stored without negation because atan2 of screen coordinates already matches the screen
        // orientation.
        mSelectAngle = radian;

        mListener.colorChanged(toArgb(mSelectAlpha, mSelectColor));

        this.invalidate();
    }

    /**
     * イベントが彩度領域にある場合にイベントの処理をします。
     */
    private void actionMoveInRect(MotionEvent event)
    {
        // 画面中心からのポジション
        float x = event.getX() - CENTER_X;
        float y = event.getY() - CENTER_Y;

        // ドラッグ位置の点を取得
        PointF point = mSelectChromePoint;
        
        // Inverse of the mapping in setSelectColor; e.g. a touch at (250,150) gives x=50, y=-50,
        // so saturation is 0.75 and value is 0.75.
        float saturation = (x - CHROMA_RECT.left) / CHROMA_RECT.width();
        float value = 1.0F - ((y - CHROMA_RECT.top) / CHROMA_RECT.height());
        // 点の位置から色を設定する
        mSelectColor = setHsvColor(mSelectHue, saturation, value);

        // 点を移動する
        point.x = x;
        // point is mSelectChromePoint itself, so this moves the handle that drawSvRegion draws.
        point.y = y;

        mListener.colorChanged(toArgb(mSelectAlpha, mSelectColor));

        this.invalidate();
    }

    /**
     * ColorのAlpha値を無視します。
     */
    private int toRgbFromArgb(int color)
    {
        // Rebuilds the colour with alpha forced to 255.
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * RGBをColorに変換します。
     */
    private int toArgb(int alpha, int color)
    {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 選択された色コードを通知するインターフェースです。
     */
    public static interface OnColorChangedListener
    {
        /**
         * Receives ARGB carrying the view's selected alpha.
         */
        public void colorChanged(int color);
    }
}
