/*
 * Builds a rounded-rectangle background with per-side border widths and colors, and draws it
 * through an inner delegate drawable chosen at rebuild time. Setters store raw values in slot
 * objects and only mark the data dirty. rebuild runs from draw and from onBoundsChange once bounds
 * exist. It resolves radii against the current size and picks the output: nothing, a filled or
 * stroked GradientDrawable, a fill-plus-stroke LayerDrawable, or a NinePatchDrawable painted into
 * a cached bitmap when widths or colors differ per side. The delegate, cache bitmap, paint and
 * path are shared state reused across rebuilds.
 */
package com.dorrobex.drawable.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;

import com.dorrobex.a.style.ColorUtils;
import com.dorrobex.a.style.StyleManager;
import com.dorrobex.ui.style.color.Tintable;
import com.dorrobex.ui.component.drawable.RadiusUtil;
import com.dorrobex.ui.component.drawable.model.ArcBounds;
import com.dorrobex.ui.component.drawable.model.BorderColors;
import com.dorrobex.ui.component.drawable.model.Corners;
import com.dorrobex.ui.component.drawable.model.Dimensions;
import com.dorrobex.ui.component.drawable.model.FloatSlots;
import com.dorrobex.ui.component.drawable.model.Insets;
import com.dorrobex.ui.component.drawable.model.IntSlots;
import com.dorrobex.ui.component.drawable.model.Ints;
import com.dorrobex.ui.component.drawable.model.Radii;

public class RoundedDrawable extends Drawable implements Tintable{
	
	/**
	 * Delegate that draw, setAlpha, setColorFilter and getOpacity forward to. rebuild replaces or
	 * reconfigures it, and it is null when neither fill nor border is visible.
	 */
	private Drawable drawable;
	/**
	 * Raw per-index values from the setters. border, borderColors and cornerRadii are derived from
	 * these three slot sets on each rebuild.
	 */
	private FloatSlots offsets=new FloatSlots();
	private FloatSlots radii=new FloatSlots();
	private IntSlots colors = new IntSlots();
	private int color=0;
	private Insets border;
	private BorderColors borderColors;
	private Radii cornerRadii;
	/**
	 * Bitmap, its size and the canvas that draws into it, used by the nine-patch path; renderShape
	 * replaces the three together.
	 */
	private Bitmap cacheBitmap;
	private Dimensions cacheBounds;
	private Canvas cacheCanvas;
	private Paint paint;
	private Path path;
	/**
	 * -12 is the starting value and leaves the stroke solid; only 2 and 3 change the dash pattern.
	 */
	private int strokeType=-12;
	/**
	 * dirty is set by any setter that changes a value and by new bounds, and it is cleared at the
	 * start of rebuild. boundsReady is set on the first bounds change and never cleared.
	 */
	private boolean dirty=false;
	private boolean  boundsReady=false;
	/**
	 * Compared with the border color's alpha in rebuild, and restored onto the paint after the
	 * DST_IN pass in renderShape.
	 */
	private static final int defaultAlpha= ColorUtils.alpha(ColorUtils.DEFAULT_COLOR);
	public RoundedDrawable() {
		this(0);
	}
	
	/**
	 * Only stores the fill color. Nothing is built until bounds are set, because rebuild returns
	 * early before then.
	 */
	public RoundedDrawable(int color){
		this.color=color;
	}
	
	@Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // This must come before rebuild(), because rebuild() does nothing until bounds are known.
        // Radii are resolved against the width and height, so new bounds mark the data dirty.
        markBoundsReady();
        setDirty(true);
        rebuild();
        // rebuild may have just replaced the delegate, so the bounds are passed on after it.
        if(drawable!=null){
            drawable.setBounds(bounds);
        }
    }

	/**
	 * Every build path ends here, so a newly created delegate receives the current bounds before
	 * the redraw request.
	 */
	@Override
    public void invalidateSelf() {
        if(drawable!=null){
            drawable.setBounds(getBounds());
        }
        super.invalidateSelf();
    }
	
	@Override
	public void draw(Canvas canvas) {
		// Rebuilding is lazy. It costs nothing unless a setter or new bounds marked the data dirty
		// and bounds are already set.
		rebuild();
		if(drawable!=null){
			drawable.draw(canvas);
		}
	}
	
	@Override
	public void setAlpha(int alpha) {
		// The value is not stored, so it reaches only the delegate present at the time of the
		// call; a delegate created by a later rebuild does not get it.
		if(drawable!=null){
			drawable.setAlpha(alpha);
		}
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		// Forwarded the same way as setAlpha and likewise not stored.
		if(drawable!=null){
			drawable.setColorFilter(cf);
		}
	}
	
	@Override
	public int getOpacity() {
		if(drawable!=null){
			return drawable.getOpacity();
		}
		// With no delegate, 0 is returned, which is PixelFormat.UNKNOWN.
		return 0;
	}

    /**
     * 设置指定位置的边框粗细
     */
	public void setOffset(int index,float offset){
		// Nothing is invalidated here. The change is built at the next draw or bounds change, and
		// only if offsets.set returned true.
		if(offsets.set(index, offset)){
			setDirty(true);
		}
	}

    /**
     * 设置统一的边粗细
     */
	public void setOffsets(float offsets){
		// Writes the same width to slots 0 to 3, and each call marks dirty on its own.
		setOffset(0, offsets);
		setOffset(1, offsets);
		setOffset(2, offsets);
		setOffset(3, offsets);
	}

    /**
     * 获取边框粗细数组
     */
	public int[] getOffsets(){
		// Returns slots 0 to 3 in order, each truncated toward zero, so 2.7 becomes 2; unset slots
		// read as 0.
		float top=offsets.get(0, 0.0f);
		float right=offsets.get(1, 0.0f);
		float bottom=offsets.get(2, 0.0f);
		float left=offsets.get(3, 0.0f);
		return new int[]{(int)top,(int)right,(int)bottom,(int)left};
	}

    /**
     * 设置指定位置的边框颜色
     */
	public void setColorAt(int index,int color){
		// Same dirty rule as setOffset, applied to the color slots.
		if(colors.set(index, color)){
			setDirty(true);
		}
	}

    /**
     * 设置统一边框颜色
     */
	public void setColors(int color){
		setColorAt(0, color);
		setColorAt(1, color);
		setColorAt(2, color);
		setColorAt(3, color);
	}

    /**
     * 设置边框线条类型
     */
    public void setStrokeType(int type){
        // Marks dirty only when the type changes, as the other setters do.
        if(this.strokeType!=type){
            this.strokeType=type;
            setDirty(true);
        }
    }

    /**
     * 设置边框粗细与颜色
     */
    public void setOffsetsAndColors(float offset,int color){
        setOffsets(offset);
        setColors(color);
    }

    /**
     * 设置指定角上的圆角
     */
	public void setRadius(int corner,float radius){
		if(radii.set(corner,radius)){
			setDirty(true);
		}
	}

    /**
     * 设置四个角的圆角
     * @param topLeft 左上角
     * @param topRight 右上角
     * @param bottomRight 右下
     * @param bottomLeft 左下
     */
	public void setRadii(float topLeft,float topRight,float bottomRight,float bottomLeft){
		// bottomRight goes to slot 3 and bottomLeft to slot 2; updateRadii reads slot 2 into
		// bottomRight and slot 3 into bottomLeft.
		setRadius(0, topLeft);
		setRadius(1, topRight);
		setRadius(3, bottomRight);
		setRadius(2, bottomLeft);
	}

    /**
     * 获取四个角的圆角，依次为左上、右上、右下、左下
     */
	public float[] getBoundsRadii(){
		// Resolves the slots against the current bounds on every call, so the result follows the
		// latest setters even before a rebuild. With no bounds set yet, width and height are 0.
		updateRadii(getBounds().width(), getBounds().height());
		float topLeft=cornerRadii.topLeft;
		float topRight=cornerRadii.topRight;
		float bottomRight=cornerRadii.bottomRight;
		float bottomLeft=cornerRadii.bottomLeft;
		return new float[]{topLeft,topRight,bottomRight,bottomLeft};
	}

    /**
     * 返回四个角的圆角
     */
	public float[] getPathRadii(){
		// Resolves as getBoundsRadii does, and returns the same form that rebuild hands to
		// GradientDrawable.setCornerRadii.
		updateRadii(getBounds().width(), getBounds().height());
		return cornerRadii.getCornerRadii();
	}

    /**
     * 设置四个角的统一圆角
     */
	public void setAllRadii(float radius){
		setRadii(radius, radius, radius, radius);
	}

    /**
     * 更新颜色
     */
	public void updateColor(int color){
		// Marks dirty only when Ints.equal reports a difference, so setting the same color again
		// triggers no rebuild.
		if(!Ints.equal(color, this.color)){
			this.color=color;
			setDirty(true);
		}
	}

    /**
     * 更新边框、颜色与圆角数据
     */
	private void prepareData(){
		// Each of the three reads only its own slots; radii are resolved against the current
		// bounds size.
		updateOffsets();
		updateColors();
		updateRadii(getBounds().width(), getBounds().height());
	}

    /**
     * 更新offsets
     */
	private void updateOffsets(){
		// Created on first use, then overwritten in place on each rebuild.
		if(border==null){
			border=new Insets();
		}
		
		// Slot 1 is read as top, 2 as right, 3 as bottom and 0 as left. Unset sides are 0, which
		// means no border on that side.
		float top=offsets.get(1, 0.0f);
		float right=offsets.get(2, 0.0f);
		float bottom=offsets.get(3, 0.0f);
		float left=offsets.get(0, 0.0f);
		border.set(top, right, bottom, left);
	}

    /**
     * 更新颜色
     */
	private void updateColors(){
		if(borderColors==null){
			borderColors=new BorderColors();
		}
		
		// Same slot order as updateOffsets; unset sides fall back to ColorUtils.DEFAULT_COLOR.
		int top=colors.get(1, ColorUtils.DEFAULT_COLOR);
		int right=colors.get(2, ColorUtils.DEFAULT_COLOR);
		int bottom=colors.get(3,ColorUtils.DEFAULT_COLOR);
		int left=colors.get(0, ColorUtils.DEFAULT_COLOR);
		borderColors.set(top, right, bottom, left);
	}

    /**
     * 尺寸变更时重新计算圆弧比例
     * @param width 宽
     * @param height 高
     */
	private void updateRadii(float width,float height){
		if(cornerRadii==null){
			cornerRadii=new Radii();
		}
		
		float topLeft=radii.get(0, 0.0f);
		float topRight=radii.get(1,0.0f);
		float bottomLeft=radii.get(3, 0.0f);
		float bottomRight=radii.get(2, 0.0f);
		// When all four radii are zero, they are stored as they are, with nothing to resolve, so
		// radii reset to zero no longer keep the earlier ones.
		if(0==topLeft&&0==topRight&&0==bottomLeft&&0==bottomRight){
			cornerRadii.set(topLeft, topRight, bottomLeft, bottomRight);
		}else{
			// Each positive value is resolved by RadiusUtil.resolve against width and height; zero
			// and negative values are stored as read.
			if(topLeft>0.0f){
				topLeft=RadiusUtil.resolve(width, height, topLeft);
			}
			if(topRight>0.0f){
				topRight=RadiusUtil.resolve(width, height, topRight);
			}
			if(bottomLeft>0.0f){
				bottomLeft=RadiusUtil.resolve(width, height, bottomLeft);
			}
			if(bottomRight>0.0f){
				bottomRight=RadiusUtil.resolve(width, height, bottomRight);
			}
			cornerRadii.set(topLeft, topRight, bottomLeft, bottomRight);
		}
	}
	
	/**
	 * Returns early until bounds exist and while nothing has changed. dirty is cleared before the
	 * work, so one change gives one rebuild even though draw calls this every frame.
	 */
	public void rebuild(){
		if(!isBoundsReady()) return;
		if(!isDirty()) return;
		setDirty(false);
		prepareData();
		// The fill counts only when its alpha is above 0, so a fully transparent color falls
		// through to the border-only or empty cases.
		boolean hasColor=ColorUtils.alpha(color)>0;
		boolean hasBorder=border.hasBorder();
		// Nothing is visible, so the delegate is dropped and draw paints nothing.
		if(!hasColor&&!hasBorder){
			resetDrawable();
			return ;
		}
		
		boolean hasRadius=cornerRadii.hasRadius();
		
		if(hasColor&&!hasBorder){
            applySolidShape(hasRadius);
		}else{
			// The GradientDrawable paths need one width and one color for every side, since
			// setStroke takes a single value of each. Every other combination goes to the
			// nine-patch renderer.
			boolean hasOffset = hasBorder&&border.isUniform();
			boolean hasColors = borderColors.isUniform();
            int alpha=ColorUtils.alpha(borderColors.left);
			// Uniform border: when the shared color's alpha equals defaultAlpha, one
			// GradientDrawable holds both fill and stroke; otherwise the fill gets its own inset
			// layer under the stroke.
			if(hasOffset&&hasColors){
                if(alpha==defaultAlpha){
                    applyStrokeShape(hasRadius);
                    return;
                }
                applyLayerShape(hasRadius);
			}else {
                // Mixed widths or colors: the nine-patch receives the inner radii, hasColor as the
                // fill flag, hasRadius as the clip flag, and the outer radii for that clip.
                float[] radii = cornerRadii.getCornerRadii();
                renderShape(cornerRadii.innerRadii(border.left, border.top, border.right, border.bottom), hasColor, hasRadius, radii);
            }
		}
	}
	
	private void resetDrawable(){
		drawable=null;
		// The cache bitmap is recycled because the delegate that used it is gone.
		recycleBitmap();
		invalidateSelf();
	}

    /**
     * 生成实心圆角矩形
     */
	private void applySolidShape(boolean hasRadius){
		GradientDrawable grad;
		// An existing GradientDrawable delegate is reused; any other delegate type is replaced.
		if(drawable instanceof GradientDrawable){
			grad=(GradientDrawable)drawable;
		}else{
			grad=new GradientDrawable();
	        grad.setGradientType(GradientDrawable.RECTANGLE);
			drawable=grad;
		}
		grad.setColor(color);
		// The reused drawable drops the stroke an earlier rebuild gave it.
		grad.setStroke(0, 0);
		
		if(hasRadius){
			grad.setCornerRadii(cornerRadii.getCornerRadii());
		}else{
			// The reused drawable drops the radii an earlier rebuild gave it.
			grad.setCornerRadii(null);
		}
		// The nine-patch bitmap is freed since the delegate is now a GradientDrawable.
		recycleBitmap();
		invalidateSelf();
	}

    /**
     * 生成有边框的圆角矩形
     */
    private void applyStrokeShape(boolean hasRadius){
        GradientDrawable grad;
        if(drawable instanceof GradientDrawable){
            grad=(GradientDrawable)drawable;
        }else{
            grad=new GradientDrawable();
            grad.setGradientType(GradientDrawable.RECTANGLE);
            drawable=grad;
        }
        grad.setColor(color);
        // Dash width and gap for setStroke. They stay 0, which gives a solid line, unless
        // strokeType is 3 (both 2.5 times the stroke width, so 4 px gives 10 and 3 px gives 7) or
        // 2 (both equal to the stroke width).
        int height=0;
        int width=0;
        if(strokeType!=-12){
            if(strokeType==3){
                width=height=(int)(border.topPixels()*2.5f);
            }else if(strokeType==2){
                width=height=border.topPixels();
            }
        }
        // Stroke width comes from the top border and color from the left border; rebuild reaches
        // this point only when all sides are equal.
        grad.setStroke(border.topPixels(),borderColors.left,width,height);

        if(hasRadius){
            grad.setCornerRadii(cornerRadii.getCornerRadii());
        }else{
            grad.setCornerRadii(null);
        }
        recycleBitmap();
        invalidateSelf();
    }

    /**
     * 应用分层矩形
     */
    private void applyLayerShape(boolean hasRadius){
        LayerDrawable layer;
        GradientDrawable color;
        GradientDrawable stroke;
        // An existing LayerDrawable is taken to be one built here, with the fill at index 0 and
        // the stroke at index 1.
        if(drawable instanceof LayerDrawable){
            layer = (LayerDrawable) drawable;
            color = (GradientDrawable) layer.getDrawable(0);
            stroke = (GradientDrawable) layer.getDrawable(1);
        }else{
            color=new GradientDrawable();
            color.setGradientType(GradientDrawable.RECTANGLE);
            stroke=new GradientDrawable();
            stroke.setGradientType(GradientDrawable.RECTANGLE);
            layer=new LayerDrawable(new Drawable[]{color,stroke});
            drawable=layer;
        }
        color.setColor(this.color);
        int height=0;
        int width=0;
        if(strokeType!=-12){
            if(strokeType==3){
                width=height=(int)(border.topPixels()*2.5f);
            }else if(strokeType==2){
                width=height=border.topPixels();
            }
        }
        // Same dash rules as applyStrokeShape. The stroke layer is never given a fill color here.
        stroke.setStroke(border.topPixels(),borderColors.left,width,height);

        if(hasRadius){
            color.setCornerRadii(cornerRadii.getCornerRadii());
            stroke.setCornerRadii(cornerRadii.getCornerRadii());
        }else{
            color.setCornerRadii(null);
            stroke.setCornerRadii(null);
        }
        // The fill layer is inset by StyleManager.toPixels(1) on every side, so it sits inside the
        // stroke's outer edge.
        int topInset = StyleManager.toPixels(1);
        layer.setLayerInset(0, topInset, topInset, topInset, topInset);
        // Zeroing the bounds makes the setBounds in invalidateSelf a real change, so the layer
        // re-applies the inset to its children even when the outer size is the same.
        layer.setBounds(0, 0, 0, 0);
        recycleBitmap();
        invalidateSelf();
    }

    /**
     * 绘制到九宫格位图并生成NinePatchDrawable
     * @param vertexes 边框内侧的圆角半径
     * @param drawFill 填充背景
     * @param clip 是否按外侧圆角裁剪
     * @param requireClipLayer 外侧的圆角半径
     */
	private void renderShape(float[] vertexes,boolean drawFill,boolean clip,float[] requireClipLayer){
		// Works in a small bitmap. Each side takes its border width plus the largest inner corner
		// radius next to it, and a middle band of 5 is left to stretch. With borders of 2 and no
		// radius, the insets are 2 and the bitmap is 9 by 9.
		Corners bounds = computeInsets(cornerRadii, border);
		Insets insets = computeBounds(border, bounds);
		Dimensions size = new Dimensions(5.0f + insets.left + insets.right, 5.0f + insets.top + insets.bottom);
		if(paint==null){
			paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		if(path==null){
			path=new Path();
		}
		// A cached bitmap of the same size is cleared with CLEAR and redrawn; otherwise a new one
		// replaces it.
		if(cacheBitmap!=null&&size.matches(cacheBounds)){
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			cacheCanvas.drawPaint(paint);
			paint.setXfermode(null);
		}else{
			recycleBitmap();
			cacheBitmap = Bitmap.createBitmap(size.pixelWidth(), size.pixelHeight(), Bitmap.Config.ARGB_8888);
			cacheCanvas=new Canvas(cacheBitmap);
			cacheBounds=size;
		}
		// Each inner corner point moves to where the line from the outer corner meets the inner
		// arc, so adjacent side colors meet along that diagonal instead of at the square corner.
		PointF outerCorner = new PointF();
		ArcBounds oval = new ArcBounds();
		PointF secondPoint = new PointF();
		PointF[] intersections = new PointF[]{new PointF(),secondPoint};
		PointF vertex;
		vertex = new PointF(border.left, border.top);
		if(bounds.topLeft.hasRadius()){
			oval.setBounds(vertex.x, vertex.y, 2.0f * bounds.topLeft.x, 2.0f * bounds.topLeft.y);
			outerCorner.set(0.0f, 0.0f);
			computeIntersections(oval, outerCorner, vertex, intersections);
			// Left corners take the root with the smaller x and right corners the larger. A NaN
			// root comes from a line that misses the ellipse or a vertical line, and then the
			// square inner corner is kept.
			if (!Float.isNaN(intersections[1].x) && !Float.isNaN(intersections[1].y)) {
				vertex.set(intersections[1]);
			}
		}
		PointF vertex2 = new PointF(border.left, size.height - border.bottom);
		if (bounds.bottomLeft.hasRadius()) {
			oval.setBounds(vertex2.x, vertex2.y - 2.0f * bounds.bottomLeft.y, 2.0f * bounds.bottomLeft.x, 2.0f * bounds.bottomLeft.y);
			outerCorner.set(0.0f, size.height);
			computeIntersections(oval, outerCorner, vertex2, intersections);
			if (!Float.isNaN(intersections[1].x) && !Float.isNaN(intersections[1].y)) {
				vertex2.set(intersections[1]);
			}
		}
		PointF vertex3 = new PointF(size.width - border.right, border.top);
		if (bounds.topRight.hasRadius()) {
			oval.setBounds(vertex3.x - 2.0f * bounds.topRight.x, vertex3.y, 2.0f * bounds.topRight.x, 2.0f * bounds.topRight.y);
			outerCorner.set(size.width, 0.0f);
			computeIntersections(oval, outerCorner, vertex3, intersections);
			if (!Float.isNaN(intersections[0].x) && !Float.isNaN(intersections[0].y)) {
				vertex3.set(intersections[0]);
			}
		}
		PointF vertex4 = new PointF(size.width - border.right, size.height - border.bottom);
		if (bounds.bottomRight.hasRadius()) {
			oval.setBounds(vertex4.x - 2.0f * bounds.bottomRight.x, vertex4.y - 2.0f * bounds.bottomRight.y, 2.0f * bounds.bottomRight.x, 2.0f * bounds.bottomRight.y);
			outerCorner.set(size.width, size.height);
			computeIntersections(oval, outerCorner, vertex4, intersections);
			if (!Float.isNaN(intersections[0].x) && !Float.isNaN(intersections[0].y)) {
				vertex4.set(intersections[0]);
			}
		}
		// Each side is a quadrilateral from its two outer corners to its two inner vertices,
		// painted in its own color. Sides of width 0 are skipped, and the top side is drawn last.
		if (border.right > 0.0f) {
			path.moveTo(size.width, 0.0f);
			path.lineTo(vertex3.x, vertex3.y);
			path.lineTo(vertex4.x, vertex4.y);
			path.lineTo(size.width, size.height);
			path.close();
			paint.setColor(this.borderColors.right);
			cacheCanvas.drawPath(path, paint);
			path.reset();
		}
		if (border.bottom > 0.0f) {
			path.moveTo(0.0f, size.height);
			path.lineTo(vertex2.x, vertex2.y);
			path.lineTo(vertex4.x, vertex4.y);
			path.lineTo(size.width, size.height);
			path.close();
			paint.setColor(this.borderColors.bottom);
			cacheCanvas.drawPath(path, paint);
			path.reset();
		}
		if (border.left > 0.0f) {
			path.moveTo(0.0f, 0.0f);
			path.lineTo(vertex.x, vertex.y);
			path.lineTo(vertex2.x, vertex2.y);
			path.lineTo(0.0f, size.height);
			path.close();
			paint.setColor(this.borderColors.left);
			cacheCanvas.drawPath(path, paint);
			path.reset();
		}
		if (border.top > 0.0f) {
			path.moveTo(0.0f, 0.0f);
			path.lineTo(vertex.x, vertex.y);
			path.lineTo(vertex3.x, vertex3.y);
			path.lineTo(size.width, 0.0f);
			path.close();
			paint.setColor(this.borderColors.top);
			cacheCanvas.drawPath(path, paint);
			path.reset();
		}
		if (bounds.hasRadius()) {
			// The local RectF shadows the border field, hence this.border. DST_IN with a source
			// alpha of 0 clears every pixel inside the inner rounded rectangle, cutting away the
			// parts of the side quads that reach past the inner arcs; pixels outside the path stay
			// as they are.
			RectF border = new RectF(this.border.left, this.border.top, size.width - this.border.right, size.height - this.border.bottom);
			path.addRoundRect(border, vertexes, Path.Direction.CW);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			paint.setAlpha(0);
			cacheCanvas.drawPath(path, paint);
			// Restored because the same paint is reused by later passes and rebuilds.
			paint.setAlpha(defaultAlpha);
			paint.setXfermode(null);
			path.reset();
		}
		if (drawFill) {
			paint.setColor(this.color);
			// DST_OVER puts the fill behind what is already drawn, so it shows through the cleared
			// inside and under translucent border pixels without covering the border.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
			cacheCanvas.drawPaint(paint);
			paint.setXfermode(null);
		}
		if (clip) {
			// The outer rounded rectangle is drawn into a separate mask bitmap and combined with
			// DST_IN, so pixels outside the outer corners, including fill painted there, become
			// transparent. The mask is recycled right after.
			RectF rect = new RectF(0.0f, 0.0f, size.width, size.height);
			Bitmap src = Bitmap.createBitmap(size.pixelWidth(), size.pixelHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas2 = new Canvas(src);
			path.addRoundRect(rect, requireClipLayer, Path.Direction.CW);
			paint.setColor(ColorUtils.DEFAULT_COLOR);
			canvas2.drawPath(path, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			cacheCanvas.drawBitmap(src, 0.0f, 0.0f, paint);
			paint.setXfermode(null);
			path.reset();
			src.recycle();
		}
		// The stretch bounds come from the insets, so only the middle band scales and the corners
		// keep their size.
		byte[] chunk = IntSlots.createNinePatchChunk(insets.leftPixels(), (int) size.width - insets.rightPixels(), (int) size.height - insets.bottomPixels(), insets.topPixels());
		// A new NinePatchDrawable is made each time over the shared cache bitmap, with an empty
		// padding rect.
		drawable = new NinePatchDrawable(Resources.getSystem(), cacheBitmap, chunk, new Rect(), "background-" + hashCode());
		invalidateSelf();
	}

    /**
     * 计算扣除边框后各角的圆角半径
     */
	private static Corners computeInsets(Radii radiusBounds, Insets insetBounds) {
		// Each corner's inner radius per axis is the outer radius minus the adjacent border,
		// floored at 0. A topLeft of 10 with left 3 and top 2 gives x 7 and y 8.
		Corners bounds = new Corners();
		bounds.set(
                Math.max(0.0f, radiusBounds.topLeft - insetBounds.left),
                Math.max(0.0f, radiusBounds.topLeft - insetBounds.top),
                Math.max(0.0f, radiusBounds.topRight - insetBounds.right),
                Math.max(0.0f, radiusBounds.topRight - insetBounds.top),
                Math.max(0.0f, radiusBounds.bottomLeft - insetBounds.left),
                Math.max(0.0f, radiusBounds.bottomLeft - insetBounds.bottom),
                Math.max(0.0f, radiusBounds.bottomRight - insetBounds.right),
                Math.max(0.0f, radiusBounds.bottomRight - insetBounds.bottom));
		return bounds;
	}

    /**
     * 计算边框加内侧圆角在各边所占的宽度
     */
	private static Insets computeBounds(Insets insetBounds, Corners cornerBounds) {
		// Each side's inset is its border plus the larger inner radius of its two corners. A top
		// of 2 with topLeft.y 8 and topRight.y 0 gives 10.
		Insets bounds = new Insets();
		bounds.set(
                insetBounds.top + Math.max(cornerBounds.topLeft.y, cornerBounds.topRight.y),
                insetBounds.right + Math.max(cornerBounds.bottomRight.x, cornerBounds.topRight.x),
                insetBounds.bottom + Math.max(cornerBounds.bottomLeft.y, cornerBounds.bottomRight.y),
                insetBounds.left + Math.max(cornerBounds.topLeft.x, cornerBounds.bottomLeft.x));
		return bounds;
	}
    /**
     * 计算圆弧与线的交点
     * @param bounds 圆弧边界矩形
     * @param p1 线上的点1
     * @param p2 线上的点2
     * @param output　output为一长度为2的点数组，其为输出参数
     */
	private static void computeIntersections(RectF bounds,PointF p1,PointF p2,PointF[] output){
        // Copies of p1 and p2 are shifted into ellipse-centred coordinates, so the caller's
        // points keep their values. The line y = m·x + k is then substituted into x²/a² + y²/b² = 1.
        PointF center2=new PointF(bounds.centerX(),bounds.centerY());
        p1=new PointF(p1.x,p1.y);
        p2=new PointF(p2.x,p2.y);
        p1.x-=center2.x;
        p1.y-=center2.y;
        p2.x-=center2.x;
        p2.y-=center2.y;
        float m= (p2.y-p1.y)/(p2.x-p1.x);
        float a2=bounds.width()/2;
        float b2=bounds.height()/2;
        float k=p1.y-m*p1.x;
        // a2 and b2 are the semi-axes, not their squares. The roots solve (b²+a²m²)x² + 2a²km·x +
        // a²(k²−b²) = 0. m is infinite when both points share an x, and C is NaN when the line
        // misses the ellipse.
        float A=b2*b2+a2*a2*m*m;
        float B=2*a2*a2*k*m;
        float C= (float) Math.sqrt(a2*a2*(b2*b2-k*k)/A+Math.pow(B/(2*A),2));
        float x1=-B/(2*A)+C;
        float x2=-B/(2*A)-C;
        float y1=m*x1+k;
        float y2=m*x2+k;
        // output[0] gets the root with the larger x and output[1] the smaller, both shifted back
        // to the caller's coordinates.
        output[0].set(x1+center2.x,y1+center2.y);
        output[1].set(x2+center2.x,y2+center2.y);
    }

    /**
     * 释放
     */
	private void recycleBitmap(){
		// Called whenever the delegate stops being the nine-patch, and before renderShape
		// allocates a new bitmap.
		if(cacheBitmap!=null){
			cacheBitmap.recycle();
		}
		cacheBounds=null;
	}
	
	/**
	 * 数据是否被修改
	 */
	private boolean isDirty(){
		return dirty;
	}
	/**
	 * 设置修改状态
	 */
	private void setDirty(boolean dirty){
		this.dirty=dirty;
	}
	/**
	 *获取boundsReady状态
	 */
	private boolean isBoundsReady(){
		return boundsReady;
	}
	/**
	 * 设置boundsReady状态
	 */
	private void markBoundsReady(){
		boundsReady=true;
	}

	@Override
	public int getColor() {
		return color;
	}
	
	@Override
	public void setColor(int color) {
		// Routed through updateColor so that an unchanged color does not mark the data dirty.
		updateColor(color);
	}
}
