/*
 * Renders one floor of a vector indoor map onto an Android Canvas. draw and drawShapesFiltered
 * draw shape fills and borders, and drawWithLabels and drawWithDirtyLabels draw text labels and
 * logo icons. loadLayer opens a VectorLayer and builds two orderings of the same MapShape objects:
 * shapes, ordered by type, for drawing, and sortedShapes, ordered by label priority, for
 * labelling. updateViewport sets the viewport bounds and scale that toLocalX, toLocalY and
 * fromLocation use to turn map coordinates into view pixels, rotated by the MapView's mapangle.
 * collectLabelIds stores indices into sortedShapes, and the label drawing reads them back.
 */
package com.jalbemex.frm.drawmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.jalbemex.common.utils.Constants;
import com.jalbemex.common.utils.RMStringUtils;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.POI;
import com.jalbemex.frm.model.PointInfo;
import com.jalbemex.frm.vmap.VectorLayer;
import com.jalbemex.frm.vmap.MapShape;
import com.jalbemex.frm.vmap.VectorPoint;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 类名：MapLayerDrawer
 * 说明：地图绘制
 */
public class MapLayerDrawer {
    /**
     * Shared by shape drawing and label measuring. Style, colour and stroke width are set again
     * before each path is drawn, because the previous shape leaves them changed.
     */
    private Paint mPaint = null;
    private Paint labelPaint = null;
    /**
     * Viewport edges in the same scaled map units as scaledCenterX and the layer vertices. Only
     * updateViewport recomputes them, and drawing reads them.
     */
    private int boundLeft = 0;
    private int boundTop = 0;
    private int boundRight = 0;
    private int boundBottom = 0;
    /**
     * Viewport centre times 1000, truncated to a whole number but held as a float.
     */
    private float scaledCenterY;
    private float scaledCenterX;
    /**
     * Building extent from the layer bounds, set by loadLayer. drawShapesFiltered skews it to
     * derive toJpgScale.
     */
    private float buildHeight;
    private float buildWidth;
    // 楼层背景
    public MapShape[] shapes;
    /**
     * Holds the same shapes as shapes but ordered by labelPriority. labelIds hold indices into
     * this array.
     */
    private MapShape[] sortedShapes;
    private VectorLayer layer;
    /**
     * Map units per view pixel, stored as the caller's scale times 1000. It is 0 until the first
     * updateViewport.
     */
    private float scale = 0;
    /**
     * Pixel density multiplier for the label marker dot radius and the text baseline shift. Only
     * setDensity sets it.
     */
    private float density;
    int radius = 0;
    /**
     * Path of the last layer whose open succeeded. loadLayer ignores a repeat of it.
     */
    private String path = null;
    private boolean opened = false;
    private POI selectPoi;
    private DrawStyle currentStyle;
    private MapView mMapView;
    /**
     * Indices into sortedShapes of the labels that passed the overlap test.
     */
    private HashSet<Integer> labelIds;
    private float angle;
    /**
     * View size in pixels from the last updateViewport. fromLocation rotates points around its
     * centre.
     */
    private float viewHeight;
    private float viewWidth;

    /**
     * labelPaint is centre aligned, so drawText's x is the middle of the text, matching the icon
     * rect that is also centred on the label point.
     */
    public MapLayerDrawer(MapView mapview) {
        mMapView = mapview;
        mPaint = new Paint();
        mPaint.setTextSize(MapView.MAPTEXT.getTextsize());
        labelPaint = new Paint();
        labelPaint.setAntiAlias(true); // 开启抗锯齿
        labelPaint.setFilterBitmap(true);
        labelPaint.setDither(true);
        labelPaint.setStrokeWidth(0F);
        labelPaint.setAntiAlias(true); // 开启抗锯齿
        labelPaint.setTextAlign(Paint.Align.CENTER);// 设置文字的对齐方式--center
    }

    /**
     * Stores the set itself rather than a copy. drawLabelsInRect iterates it, so it must be
     * non-null by then.
     */
    public void setLabelIds(HashSet<Integer> drawLabelsId) {
        this.labelIds = drawLabelsId;
    }
    
    /**
     * The selected POI is replaced on every call, even when the test below finds nothing changed.
     * The bounds use half the view size times scale times 1000, the same factor as the centre. For
     * example, centerX 10, scale 0.02 and width 1000 give scaledCenterX 10000, a half width of
     * 10000, boundLeft 0, boundRight 20000 and this.scale 20. toLocalX(10000) is then 500, the
     * middle of the view.
     */
    public void updateViewport(float centerX, float centerY, float scale,
            int width, int height, POI SelectPoi) {
        // focus
        setSelectedPoi(SelectPoi);
        // update
        if (scaledCenterX != (int) (1000 * centerX)
                || scaledCenterY != (int) (1000 * centerY)
                || this.scale != (scale * 1000)
                || viewWidth != width || viewHeight != height) {
            scaledCenterX = (int) (1000 * centerX);
            scaledCenterY = (int) (1000 * centerY);
            viewWidth = width;
            viewHeight = height;
            boundLeft = (int) (scaledCenterX - viewWidth * scale *500);
            boundTop = (int) (scaledCenterY - viewHeight * scale *500);
            boundRight = (int) (scaledCenterX + viewWidth * scale *500);
            boundBottom = (int) (scaledCenterY + viewHeight * scale *500);
            // Whenever the outer block runs, this leaves this.scale equal to scale * 1000.
            // toLocalX and toLocalY divide by it.
            if (this.scale == 0
                    || (this.scale != (scale * 1000))) {
                this.scale = scale * 1000;
            }
        }
    }

    /**
     * The rect is built with boundBottom as top and boundTop as bottom. drawShapesFiltered passes
     * dirty.bottom before dirty.top to MapShape.intersects, so the shape test receives boundTop
     * then boundBottom. Changing one of these two orders without the other changes which shapes
     * are culled.
     */
    public void draw(Canvas canvas) {
        Rect mRect = new Rect(boundLeft, boundBottom, boundRight, boundTop);
        drawShapes(canvas, mRect);
    }

    /**
     * 根据坐标点的索引获得坐标点的x值
     * 
     * @param shapeIndex
     *            实体索引
     * @param vertexIndex
     *            坐标点索引
     * @return 坐标点的x值
     */
    public int getVertexX(int shapeIndex, int vertexIndex) {
        // shapeIndex counts in the type-ordered shapes array, not sortedShapes. Each shape stores
        // indices into the layer's shared vertices array.
        return layer.vertices[getShapes()[shapeIndex].vertexIndices[vertexIndex]].x;
    }

    /**
     * 根据坐标点的索引获得坐标点的y值
     * 
     * @param shapeIndex
     *            实体索引
     * @param vertexIndex
     *            坐标点索引
     * @return 坐标点的y值
     */
    public int getVertexY(int shapeIndex, int vertexIndex) {
        return layer.vertices[getShapes()[shapeIndex].vertexIndices[vertexIndex]].y;
    }

    /**
     * Converts a scaled map x into a pixel offset from the viewport's left edge, with no rotation.
     */
    private float toLocalX(float CoordX) {
        return (CoordX - boundLeft) / scale;
    }

    private float toLocalY(float CoordY) {
        return (CoordY - boundTop) / scale;
    }

    /**
     * For a non-zero mapangle, the unrotated pixel point is rotated about the view centre by x' =
     * dx cos − dy sin and y' = dx sin + dy cos. At angle pi/2, a point 100 px right of the centre
     * lands 100 px below it.
     */
    private PointInfo fromLocation(Location mLocation) {
        float temp = toLocalX(mLocation.getX());
        float locationx;
        float locationy;
        if (mMapView.mapangle != 0) {
            locationx = (float) ((temp - viewWidth / 2)
                    * Math.cos(mMapView.mapangle) - (toLocalY(mLocation
                    .getY()) - viewHeight / 2)
                    * Math.sin(mMapView.mapangle))
                    + viewWidth / 2;
            locationy = (float) ((temp - viewWidth / 2)
                    * Math.sin(mMapView.mapangle) + (toLocalY(mLocation
                    .getY()) - viewHeight / 2)
                    * Math.cos(mMapView.mapangle))
                    + viewHeight / 2;
        } else {
            locationx = toLocalX(mLocation.getX());
            locationy = toLocalY(mLocation.getY());
        }
        return new PointInfo(locationx, locationy);
    }

    /**
     * Does nothing when path is null or equals the path of the last layer that opened
     * successfully.
     */
    public void loadLayer(String path, String id, String floor) {
        // 如果路径为空或者是路径是同一个
        if (!(path == null || (this.path != null && path.compareTo(this.path) == 0))) {
            try {
                // A file that fails to open leaves the loaded layer and its shapes as they were.
                VectorLayer opening = new VectorLayer();
                boolean isOpen = opening.open(path);
                layer = opening;
                // opened and path are set only after a successful open, so a later call with the
                // same path is not skipped after a failed one.
                if (isOpen) {
                    opened = true;
                    this.path = path;
                }
                // 计算矢量数据初始比例尺
                buildWidth = layer.bounds.extentX + layer.bounds.originX;
                // buildWidth is the far x edge (origin plus extent). buildHeight is the far y edge
                // with its sign flipped.
                buildHeight = -layer.bounds.extentY - layer.bounds.originY;
                // Both sorts work on the same MapShape objects. Each call also replaces
                // sortedShapes, so the type order from the first call is overwritten by the
                // priority order from the second.
                shapes = sortShapes(layer.shapes, 1);
                sortedShapes = sortShapes(layer.shapes, 2);
                // The layer angle arrives in degrees and is kept here in radians.
                this.setAngle((float) Math.toRadians(layer.angle));
            } catch (Exception e) {
                // Any exception in the steps above, including one thrown while sorting shapes,
                // deletes the file at path and is not rethrown.
                File file = new File(path);
                file.delete();
                e.printStackTrace();
            }

        }
    }

    /**
     * 函数名：sortShapes() 参数说明：MapShape[] shapes 形状实体数据
     * int sorttype 排序类型(1:按类型，2:按注记优先级) 功能说明：地图的形状实体的排序
     */
    public MapShape[] sortShapes(MapShape[] shapes,
            int sorttype) {
        // The new array replaces sortedShapes and is also the one returned. It is a new array
        // holding the same MapShape objects, so prepare, the priority rules and measureLabel act
        // on the shared shapes.
        setSortedShapes(new MapShape[shapes.length]);
        for (int i = 0; i < shapes.length; i++) {
            getSortedShapes()[i] = shapes[i];
            getSortedShapes()[i].prepare();
            // The rules run in order, and later ones overwrite earlier ones. In mode 2 a lower
            // labelPriority sorts first. A logo gives 2, and the listed suffixes and names give 1.
            // A name ending in 显示屏, either of two exact names, or a priority still 0 or −1 gives
            // Integer.MAX_VALUE, which puts those labels last. Every check calls mName directly,
            // so mName must be non-null here.
            if (!RMStringUtils.isEmpty(getSortedShapes()[i].logo))
                getSortedShapes()[i].labelPriority = 2;
            // The length guard keeps substring in range: substring(length − 3) takes the last
            // three characters and needs at least three.
            if (getSortedShapes()[i].mName.length() > 2) {
                if (getSortedShapes()[i].mName.substring(
                        shapes[i].mName.length() - 3).equalsIgnoreCase("出入口")) {
                    getSortedShapes()[i].labelPriority = 1;
                }
            }
            if (getSortedShapes()[i].mName.length() > 2) {
                if (getSortedShapes()[i].mName.substring(
                        shapes[i].mName.length() - 3).equalsIgnoreCase("登机口")) {
                    getSortedShapes()[i].labelPriority = 1;
                }
            }
            if (getSortedShapes()[i].mName.equalsIgnoreCase("安全检查")
                    || getSortedShapes()[i].mName.equalsIgnoreCase("国内出发安全检查")
                    || getSortedShapes()[i].mName.equalsIgnoreCase("国外出发安全检查")) {
                getSortedShapes()[i].labelPriority = 1;
            }
            if (getSortedShapes()[i].mName.length() > 3) {
                if (getSortedShapes()[i].mName.substring(
                        shapes[i].mName.length() - 4).equalsIgnoreCase("值机柜台")) {
                    getSortedShapes()[i].labelPriority = 1;
                }
            }
            if (getSortedShapes()[i].mName.length() > 2) {
                if (getSortedShapes()[i].mName.substring(
                        shapes[i].mName.length() - 3).equalsIgnoreCase("显示屏")) {
                    getSortedShapes()[i].labelPriority = Integer.MAX_VALUE;
                }
            }

            // This runs after the name rules, so a shape they set to 1 or 2 keeps that value. Only
            // shapes still at 0 or −1, plus 休息区 and 电话机, drop to the end.
            if (getSortedShapes()[i].mName.equalsIgnoreCase("休息区")
                    || getSortedShapes()[i].mName.equalsIgnoreCase("电话机")
                    || getSortedShapes()[i].labelPriority == 0
                    || getSortedShapes()[i].labelPriority == -1) {
                getSortedShapes()[i].labelPriority = Integer.MAX_VALUE;
            }
            // Names in Constants.LOGO_MAP get −1 last, which beats every other rule and sorts them
            // first in mode 2. On the second sortShapes call, the 0-or-−1 rule first lifts them to
            // Integer.MAX_VALUE, and then this line resets them to −1.
            if (Constants.LOGO_MAP.containsKey(getSortedShapes()[i].mName)) {
                getSortedShapes()[i].labelPriority = -1;

            }
            getSortedShapes()[i].measureLabel(mPaint);
        }
        MapShape temp;
        // Ascending bubble sort that swaps only on a strictly greater key, so shapes with equal
        // type or priority keep their layer order. A sorttype other than 1 or 2 swaps nothing and
        // returns the input order.
        for (int i = 0; i < getSortedShapes().length - 1; i++)// 5个数循环4次，第一次排一个数，第二次排两个数，第三次排3个数，第四次排4个数
        {
            for (int j = 0; j < getSortedShapes().length - 1 - i; j++) {
                if (sorttype == 1) {
                    if (getSortedShapes()[j].type > getSortedShapes()[j + 1].type) {
                        temp = getSortedShapes()[j];
                        getSortedShapes()[j] = getSortedShapes()[j + 1];
                        getSortedShapes()[j + 1] = temp;
                    }
                } else if (sorttype == 2) {
                    if (getSortedShapes()[j].labelPriority > getSortedShapes()[j + 1].labelPriority) {
                        temp = getSortedShapes()[j];
                        getSortedShapes()[j] = getSortedShapes()[j + 1];
                        getSortedShapes()[j + 1] = temp;
                    }
                }
            }
        }

        return getSortedShapes();
    }

    /**
     * Places labels greedily in priority order. The first qualifying shape is always kept, and
     * each later one only if it overlaps none already kept, so the lower labelPriority wins a
     * conflict. The loop stops as soon as the MapView reports a fling and returns only the labels
     * placed so far. The values are indices into sortedShapes as ordered at this moment.
     */
    public HashSet<Integer> collectLabelIds() {
        HashSet<Integer> DrawLabelsId = new HashSet<Integer>();
        // calc label position
        for (int i = 0; i < getSortedShapes().length && !mMapView.isFling(); i++) {
            // 检查实体
            if ((getSortedShapes()[i].center == null)
                    || !(getSortedShapes()[i].type == 13 || (getSortedShapes()[i].mName != null && getSortedShapes()[i].mName
                            .length() != 0))) {
                // Skips shapes with no center, and unnamed shapes unless their type is 13.
                continue;
            }
            // 计算注记显示中心
            mPaint.setTextSize(MapView.MAPTEXT.getTextsize());
            // 注记偏移到标记点旁边
            if (RMStringUtils.isEmpty(getSortedShapes()[i].logo)
                    && (getSortedShapes()[i].needsLabelOffset(scale))
                    && ((getSortedShapes()[i].type != 11) && (getSortedShapes()[i].type != 15))
                    && getSortedShapes()[i].type < 20) {
                // A shape gets its label shifted beside its marker when it has no logo,
                // needsLabelOffset accepts it at this scale, its type is not 11 or 15, and its
                // type is below 20. mx is in map units: a 40 px wide name at scale 20 gives 4*20 +
                // 20*20 = 480, which is 24 px on screen (a 4 px gap plus half the text). Using
                // −mapangle keeps the shift along the screen x axis after fromLocation rotates by
                // mapangle.
                mPaint.setTextSize(MapView.MAPTEXT.getTextsize());
                int mx = (int) (4 * scale + mPaint.measureText(getSortedShapes()[i].mName)
                        / 2.0f
                        * scale);
                getSortedShapes()[i].labelPosition = new VectorPoint(
                        (int) (getSortedShapes()[i].center.x + Math.cos(-mMapView.mapangle)
                                * mx),
                        (int) (getSortedShapes()[i].center.y + Math.sin(-mMapView.mapangle)
                                * mx));
                getSortedShapes()[i].labelOffset = true;
            } else {
                getSortedShapes()[i].labelPosition = new VectorPoint(
                        getSortedShapes()[i].center);
                getSortedShapes()[i].labelOffset = false;
            }
            // The else branch below is the empty-set case. overlaps is called on the already kept
            // shape, with the current scale passed for both scale arguments.
            if (DrawLabelsId.size() != 0) {
                boolean needtoadd = true;
                for (Iterator<Integer> j = DrawLabelsId.iterator(); j.hasNext();) {
                    int Iteratorid = j.next();
                    if (getSortedShapes()[Iteratorid].overlaps(getSortedShapes()[i],
                            scale, scale, mMapView.mapangle)) {
                        needtoadd = false;
                        break;
                    }
                }
                if (needtoadd) {
                    DrawLabelsId.add(Integer.valueOf(i));
                }
            } else if (DrawLabelsId.size() == 0) {
                DrawLabelsId.add(Integer.valueOf(i));
            }
        }
        return DrawLabelsId;
    }

    /**
     * Label ids are recomputed only when getlabelid is true or no set exists yet. Otherwise the
     * last set, and the labelPosition values it produced, are drawn again.
     */
    public void drawWithLabels(Canvas canvas, Context context,
            boolean getlabelid, MapView mMapView) {
        if (getSortedShapes() != null) {
            // 绘制注记文本

            if (getlabelid || this.getLabelIds() == null) {
                this.setLabelIds(collectLabelIds());
            }
            drawLabels(canvas, context);
        }

    }

    /**
     * Works like drawWithLabels but draws only labels whose position lies inside dirty, which is
     * given in scaled map units rather than pixels.
     */
    public void drawWithDirtyLabels(Canvas canvas, Context context,
            boolean getlabelid, Rect dirty) {
        if (getSortedShapes() != null) {
            // 绘制注记文本
            if (getlabelid || this.getLabelIds() == null) {
                this.setLabelIds(collectLabelIds());
            }
            drawLabelsInRect(canvas, context, dirty);
        }

    }

    /**
     * Unlike draw, this rect keeps boundTop as top, which the strict containment test in
     * drawLabelsInRect relies on.
     */
    private void drawLabels(Canvas canvas, Context context) {
        Rect dirty = new Rect(boundLeft, boundTop, boundRight, boundBottom);
        drawLabelsInRect(canvas, context, dirty);
    }

    /**
     * Each stored label is tested strictly inside dirty in map units. It is then drawn as a logo
     * icon when the shape has a logo, or as text otherwise; a logo that fails to load falls
     * through to text.
     */
    private void drawLabelsInRect(Canvas canvas, Context context, Rect dirty) {
        // 更改画笔属性
        VectorPoint coord;
        labelPaint.setTextSize(MapView.MAPTEXT.getTextsize());
        labelPaint.setColor(MapView.MAPTEXT.getTextcolor());
        // draw
        for (Iterator<Integer> i = labelIds.iterator(); i.hasNext();) {
            int Iteratorid = i.next();
            // Type 13 gets this logo again on every pass, so clearing it after a failed load lasts
            // only until the next pass.
            if (getSortedShapes()[Iteratorid].type == 13) {
                // 类型13强制使用固定的logo文件
                getSortedShapes()[Iteratorid].logo = "xinglitiqu.png";
            }
            if (!(getSortedShapes()[Iteratorid].type == 13 || (getSortedShapes()[Iteratorid].mName != null && getSortedShapes()[Iteratorid].mName
                    .length() != 0))) {
                continue;
            }

            coord = getSortedShapes()[Iteratorid].labelPosition;
            if (coord != null
                    && ((coord.x) < dirty.right
                            && (coord.x) > dirty.left
                            && (coord.y) > dirty.top && (coord.y) < dirty.bottom)) {
                // 绘制logo图标
                if (!RMStringUtils.isEmpty(getSortedShapes()[Iteratorid].logo)) {
                    Bitmap bmp = null;

                    if ((getSortedShapes()[Iteratorid].logo).equals("101")) {
                        try (InputStream logo = XunluMap.getContext().getAssets()
                                .open(getSortedShapes()[Iteratorid].logo)) {
                            bmp = BitmapFactory.decodeStream(logo);
                        } catch (IOException e) {
                            // 如果找不到logo则不显示
                            e.printStackTrace();
                        }

                        // The icon rect is centred on the label point after conversion to view
                        // pixels, and sized by the shape's iconWidth and iconHeight.
                        Rect iconrect = new Rect();
                        PointInfo mPoint = fromLocation(new Location(
                                coord.x, (coord.y)));
                        iconrect.left = (int) (mPoint.getX() - getSortedShapes()[Iteratorid].iconWidth / 2);
                        iconrect.top = (int) (mPoint.getY()
                                -  getSortedShapes()[Iteratorid].iconHeight / 2);
                        iconrect.right = (int) (mPoint.getX() + getSortedShapes()[Iteratorid].iconWidth / 2);
                        iconrect.bottom = (int) (mPoint.getY() + getSortedShapes()[Iteratorid].iconHeight / 2);
                        canvas.drawBitmap(bmp, null, iconrect, labelPaint);
                    } else {
                        // If the asset can't be opened or drawn, logo is cleared. The text branch
                        // below then draws the name in this same pass, and later passes skip the
                        // lookup. The asset is closed once decoded.
                        try (InputStream logo = XunluMap.getContext().getAssets()
                                .open(getSortedShapes()[Iteratorid].logo)) {
                            bmp = BitmapFactory.decodeStream(logo);
                            Rect iconrect = new Rect();
                            // 绘制logo
                            PointInfo mPoint = fromLocation(new Location(
                                    coord.x, (coord.y)));
                            iconrect.left = (int) (mPoint.getX() - getSortedShapes()[Iteratorid].iconWidth / 2);
                            iconrect.top = (int) (mPoint.getY()
                                    -  getSortedShapes()[Iteratorid].iconHeight / 2);
                            iconrect.right = (int) (mPoint.getX() + getSortedShapes()[Iteratorid].iconWidth / 2);
                            iconrect.bottom = (int) (mPoint.getY() + getSortedShapes()[Iteratorid].iconHeight / 2);
                            canvas.drawBitmap(bmp, null, iconrect, labelPaint);
                        } catch (Exception e) {
                            // 如果找不到logo则不显示
                            getSortedShapes()[Iteratorid].logo = "";
                        }
                    }
                }

                // Text is drawn only when no logo remains and the shape is not the selected POI,
                // so the selected shape gets no text label here.
                if (RMStringUtils.isEmpty(getSortedShapes()[Iteratorid].logo)
                        && !(getSelectedPoi() != null && getSortedShapes()[Iteratorid].poiNo == getSelectedPoi()
                                .getPoiNo())) {
                    // 偏移的注记,重新计算位置并在标记点绘制圆点
                    if (getSortedShapes()[Iteratorid].labelOffset) {
                        // 注记移动到偏移位置
                        int mx = (int) (4 * scale + mPaint.measureText(getSortedShapes()[Iteratorid].mName)
                                / 2.0f
                                * scale);
                        // The offset is recomputed with the current mapangle, and a dot of radius
                        // 2 * density pixels marks the shape centre. The text below still uses
                        // coord, read before this update, so the new position takes effect from
                        // the next pass.
                        getSortedShapes()[Iteratorid].labelPosition = new VectorPoint(
                                (int) (getSortedShapes()[Iteratorid].center.x + Math
                                        .cos(-mMapView.mapangle)
                                        * mx),
                                (int) (getSortedShapes()[Iteratorid].center.y + Math
                                        .sin(-mMapView.mapangle)
                                        * mx));
                        // 绘制标记点

                        PointInfo mpoint = toScreen(getSortedShapes()[Iteratorid].center);
                        canvas.drawCircle(mpoint.getX(), mpoint.getY(),
                                2 * getDensity(), labelPaint);
                    }

                    PointInfo mPoint = fromLocation(new Location(
                            coord.x, (coord.y)));
                    int x = (int) (mPoint.getX());
                    // Moves the baseline down by textSize / (2 * density) pixels; for example,
                    // textSize 24 and density 2 give 6 px.
                    int y = (int) (mPoint.getY() + MapView.MAPTEXT.getTextsize()
                            / (2  * getDensity()));
                    // 绘制文字
                    if (getSortedShapes()[Iteratorid].type == 11) {
                        // Type 11 names lose their last three characters before drawing, so they
                        // need at least three.
                        drawText(canvas,
                                getSortedShapes()[Iteratorid].mName.substring(0,
                                        (getSortedShapes()[Iteratorid].mName).length() - 3),
                                x, y, labelPaint, MapView.MAPTEXT.getTextcolor());

                    } else {
                        drawText(canvas, getSortedShapes()[Iteratorid].mName, x, y,
                                labelPaint,
                                MapView.MAPTEXT.getTextcolor());
                    }
                }
            }
        }

    }

    /**
     * Maps a layer vertex to view pixels through the current viewport and rotation.
     */
    private PointInfo toScreen(VectorPoint mCenter) {
        return fromLocation(new Location(mCenter.x,
                mCenter.y));
    }

    /**
     * Sets the colour of the paint passed in (labelPaint in this class) before drawing, so the
     * caller's paint stays changed afterwards.
     */
    public void drawText(Canvas canvas, String str, int x, int y, Paint mPaint,
            int color) {
         mPaint.setColor(MapView.MAPTEXT.getTextcolor());

        canvas.drawText(str, x, y, mPaint);
    }

    /**
     * 绘制实体
     * 
     * @param canvas 实体绘制在canvas上
     * @param dirty 裁剪区域
     */
    public void drawShapes(Canvas canvas, Rect dirty) {
        // Normal view drawing: vertices go through toScreen rather than the toJpgScale path.
        drawShapesFiltered(canvas, dirty, false);
    }

    /**
     * 绘制实体
     * 
     * @param canvas 实体绘制在canvas上
     * @param dirty 裁剪区域
     * @param isbackguard true绘制大背景
     */
    public void drawShapesFiltered(final Canvas canvas, final Rect dirty,
            boolean isbackguard) {
        MapShape[] shapes;
        MapShape mshape;
        Path path = null;
        // Nothing is drawn until loadLayer has produced shapes.
        if (canvas == null || getShapes() == null) {
            return;
        }
        // 绘制矢量数据
        PointInfo theMaxPoint = mMapView.skewCoord(new PointInfo(
                getBuildWidth(), getBuildHeight()));
        // Takes the larger of the skewed height over the longer view side and the skewed width
        // over the shorter side, times 1000. A skewed extent of (30000, 40000) on a 1080 by 1920
        // view gives max(20.8, 27.8) * 1000, about 27778. Only background mode divides vertices by
        // it.
        float toJpgScale = Math
                .max(theMaxPoint.getY()
                        / Math.max(mMapView.getViewHeight(), mMapView.getViewWidth()),
                        theMaxPoint.getX()
                                / Math.min(mMapView.getViewHeight(),
                                        mMapView.getViewWidth()))
                * 1000;
        mPaint.setAntiAlias(true);
        shapes = getShapes();
        // Each pass handles two entries of the type-ordered array: first index n−1−i from the end,
        // filled only if its style is MAPGROUND, then index i from the front, filled if not
        // MAPGROUND and stroked whatever its style. Every shape is therefore visited twice per
        // call, and MAPGROUND shapes are filled only by the backward index.
        for (int i = 0; i < shapes.length; i++) {
            // 背景
            mshape = shapes[shapes.length - i - 1];
            currentStyle = mshape.style;
            if ((currentStyle != null)
                    && MapView.MAPGROUND.equals(currentStyle)
                    && mshape.intersects(dirty.left, dirty.right,
                            dirty.bottom, dirty.top)) {
                // 背景用填充色
                path = buildPath(mshape, isbackguard, toJpgScale);
                if (path != null) {
                    // A fill colour of −1 means no fill.
                    if (currentStyle.getColorfill() != -1) {
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(currentStyle.getColorfill());
                        // A shape whose poiNo matches the selected POI is filled with a fixed
                        // colour constant instead of its style colour, while its border keeps the
                        // style colour.
                        if (getSelectedPoi() != null && mshape.poiNo == getSelectedPoi().getPoiNo()) {
                            mPaint.setColor(0xFFFFB185);
                        }
                        canvas.drawPath(path, mPaint);
                    }

                }
            }
            mshape = shapes[i];
            currentStyle = mshape.style;
            if ((currentStyle != null)
                    && mshape.intersects(dirty.left, dirty.right,
                            dirty.bottom, dirty.top)) {
                path = buildPath(mshape, isbackguard, toJpgScale);

                if (path != null) {
                    if (currentStyle.getColorfill() != -1
                            && !MapView.MAPGROUND.equals(currentStyle)) {
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(currentStyle.getColorfill());
                        if (getSelectedPoi() != null && mshape.poiNo == getSelectedPoi().getPoiNo()) {
                            mPaint.setColor(0xFFFFB185);
                        }

                        canvas.drawPath(path, mPaint);
                    }
                    // 绘制边界线
                    if (currentStyle.getColorborder() != -1) {
                        // A border colour of −1 means no border.
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setColor(currentStyle.getColorborder());
                        mPaint.setStrokeWidth(currentStyle.getWidthborder());
                        canvas.drawPath(path, mPaint);
                    }
                }
            }
        }

    }

    /**
     * Returns null, which skips the shape, only for a named shape of type 5, 6 or 7 outside
     * background mode whose bounding box is under 20 px on both sides. At scale 20, a 300 by 300
     * unit box is 15 by 15 px and is dropped, while a 500 unit side keeps it.
     */
    private Path buildPath(MapShape mshape, boolean isbackguard,
            float toJpgScale) {
        PointInfo mPoint;
        if ((mshape.mName == null || isbackguard)
                || (!(mshape.type == 5
                || mshape.type == 6
                || mshape.type == 7) || (!((mshape.maxX - mshape.minX)
                / scale < 20)
                || !((mshape.maxY - mshape.minY) / scale < 20)))) {
            Path path = new Path();
            // Background mode divides vertices by toJpgScale and passes them through skewCoord.
            // Normal mode maps them through toScreen with the current viewport and rotation.
            if (isbackguard) {
                mPoint = new PointInfo(
                        layer.vertices[mshape.vertexIndices[0]].x / toJpgScale,
                        (layer.vertices[mshape.vertexIndices[0]].y)
                                / toJpgScale);
                mPoint = mMapView.skewCoord(mPoint);
            } else {
                mPoint = toScreen(layer.vertices[mshape.vertexIndices[0]]);
            }
            path.moveTo((mPoint.getX()),
                    (mPoint.getY()));
            // The loop starts again at vertex 0, so the first point is added a second time after
            // moveTo, and close then joins the last vertex back to it.
            for (int j : mshape.vertexIndices) {
                if (isbackguard) {
                    mPoint = new PointInfo(layer.vertices[j].x / toJpgScale,
                            (layer.vertices[j].y)
                                    / toJpgScale);
                    mPoint = mMapView.skewCoord(mPoint);
                } else {
                    mPoint = toScreen(layer.vertices[j]);
                }
                path.lineTo((mPoint.getX()),
                        (mPoint.getY()));
            }
            path.close();
            return path;
        }
        return null;
    }

    /**
     * Layer rotation in radians, set by loadLayer from the layer's degrees.
     */
    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * @return the sortedShapes
     */
    public MapShape[] getSortedShapes() {
        return sortedShapes;
    }

    /**
     * @param shapesSort the sortedShapes to set
     */
    public void setSortedShapes(MapShape[] shapesSort) {
        this.sortedShapes = shapesSort;
    }

    /**
     * @return the layer
     */
    public VectorLayer getLayer() {
        return layer;
    }

    /**
     * @param layer the layer to set
     */
    public void setLayer(VectorLayer layer) {
        this.layer = layer;
    }

    /**
     * @return the buildWidth
     */
    public float getBuildWidth() {
        return buildWidth;
    }

    /**
     * @param buildwidth the buildWidth to set
     */
    public void setBuildWidth(float buildwidth) {
        this.buildWidth = buildwidth;
    }

    /**
     * @return the density
     */
    public float getDensity() {
        return density;
    }

    /**
     * @param density the density to set
     */
    public void setDensity(float density) {
        this.density = density;
    }

    /**
     * @return the buildHeight
     */
    public float getBuildHeight() {
        return buildHeight;
    }

    /**
     * @param buildheight the buildHeight to set
     */
    public void setBuildHeight(float buildheight) {
        this.buildHeight = buildheight;
    }

    /**
     * @return the selectPoi
     */
    public POI getSelectedPoi() {
        return selectPoi;
    }

    /**
     * @param selectPoi the selectPoi to set
     */
    public void setSelectedPoi(POI selectPoi) {
        this.selectPoi = selectPoi;
    }

    /**
     * Type-ordered array used for drawing and by getVertexX and getVertexY.
     */
    public MapShape[] getShapes() {
        return shapes;
    }

    /**
     * Replacing it leaves sortedShapes and labelIds unchanged.
     */
    public void setShapes(MapShape[] shapes) {
        this.shapes = shapes;
    }

    public HashSet<Integer> getLabelIds() {
        return labelIds;
    }

    public int getDefaultLevel() {
        return 0;
    }

    /**
     * @return 是否已打开
     */
    public boolean isOpened() {
        // True after any successful open, and close does not reset it.
        return opened;
    }

    public String getPath() {
        return path;
    }

    /**
     * Clears the layer's data but keeps path and opened, so a later loadLayer with the same path
     * does nothing.
     */
    public void close() {
        if (layer != null) {
            layer.clear();
        }
    }
}
