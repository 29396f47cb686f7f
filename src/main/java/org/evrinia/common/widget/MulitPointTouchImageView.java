/*
 * An ImageView that drags, scales and turns its picture by touch through a private Matrix, which
 * onDraw hands to the view before each draw. One finger drags the picture: it is kept inside the
 * view along an axis where it is larger and centred along an axis where it is smaller. Two fingers
 * scale about their starting midpoint. Once the line through them turns more than 65 degrees, a
 * one-second 90 degree RotateAnimation plays instead, and when it ends the same turn is applied to
 * the matrix. Touches are ignored while isRotaing is set.
 */
package org.evrinia.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class MulitPointTouchImageView extends ImageView implements Animation.AnimationListener{
	/**
	 * Starts as the display size from init and becomes the view's own size once onSizeChanged
	 * runs; all clamping and centring compare against these.
	 */
	private int SCREEN_WIDTH=0;
	private int SCREEN_HEIGHT=0;
	
	private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_OR_SCALE = 2;
    
    /**
     * ACTION_DOWN sets DRAG, a second finger more than 10 px away switches to ZOOM_OR_SCALE, and
     * any finger lifting resets it to NONE.
     */
    private int mode;
    /**
     * Reset after each drag step, so every move translates only by the change since the previous
     * event.
     */
    private PointF start;
    /**
     * Fixed when the second finger goes down, so scaling pivots there even if the fingers slide.
     */
    private PointF mid;
    /**
     * Spacing at the last applied scale step, not at the last event, so moves under 10 px add up
     * until one is applied.
     */
    private float oldDistance;
    /**
     * Slope of the finger line when the second finger went down, or after the last turn.
     */
    private float oldK;

    private Animation animation=null;
    private Animation revserAnimation=null;
    
    /**
     * null means no direction is chosen yet for this two-finger gesture; every move after
     * ACTION_POINTER_DOWN sets it from the turn since oldK.
     */
    private Boolean isClockwise=null;//是否是顺时针  顺时针:true 逆时针:false;
    private boolean isRotaing=false;
    /**
     * Tells onAnimationEnd whether to turn the matrix by +90 or -90 degrees.
     */
    private boolean animationRigth=true;

    public MulitPointTouchImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MulitPointTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MulitPointTouchImageView(Context context) {
        super(context);
        init(context);
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
    }
    
    /**
     * The platform's getImageMatrix() hands out a copy while the image matrix is the identity, so
     * the gestures work on this matrix and onDraw gives it to the ImageView.
     */
    private Matrix matrix=new Matrix();
    
    @Override
    public Matrix getImageMatrix() {
    	return matrix;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	setImageMatrix(matrix);
    	super.onDraw(canvas);
    }
    
    //初始话信息
    private void init(Context context){
    	mode=NONE;
    	start=new PointF();
    	mid=new PointF();
    	oldDistance=1f;
    	oldK=0;
    	
    	DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		SCREEN_WIDTH=dm.widthPixels;
		SCREEN_HEIGHT=dm.heightPixels;
		
    	//创建动画
    	animation=new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	animation.setFillAfter(true);//动画结束后就停在结束状态
    	animation.setDuration(1000);
    	animation.setAnimationListener(this);
    	//创建一个反动画
    	revserAnimation=new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    	revserAnimation.setFillAfter(true);//动画结束后就停在结束状态
    	revserAnimation.setDuration(1000);
    	revserAnimation.setAnimationListener(this);
    }

    @Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
        //获取控件的高度和宽度  
    	SCREEN_WIDTH=w;
		SCREEN_HEIGHT=h;   
        super.onSizeChanged(w, h, oldw, oldh);  
    }  
    
    //对于onTouchEvent
    //这个函数只针对图片做操作，所以务必这么干：1、先设置ScaleType为Matrix;2、从gone变visible的时候一定要添加一行 invalidate();强制刷新 不然矩阵信息为null
    public boolean onTouchEvent(MotionEvent event) {
    	if(isRotaing){//当图片处于旋转的状态时，拦截屏幕事件
    		return true;
    	}
    	if(getDrawable()==null){//还没有图片时，没有可操作的对象
    		return true;
    	}
    	this.setScaleType(ScaleType.MATRIX);//一定要这行代码，不然有的时候图片会变形
    	RectF r=getImageViewDrawableRectF();
        // Masking drops the pointer index that multi-touch actions carry in the upper bits.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            start.set(event.getX(), event.getY());
            mode = DRAG;
            break;
        case MotionEvent.ACTION_UP:
        // Lifting either of two fingers stops everything; the remaining finger drags only after a
        // new ACTION_DOWN.
        case MotionEvent.ACTION_POINTER_UP:
            mode = NONE;
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            oldDistance =spacing(event);
            oldK=calcK(event);
            // With the fingers 10 px apart or closer, mode stays DRAG from ACTION_DOWN and the
            // first finger goes on dragging.
            if (oldDistance > 10f) {
                midPoint(mid,event);
                mode = ZOOM_OR_SCALE;
                isClockwise=null;//先将方向变量置为null,不然用上次的isClockwise会有误差
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (mode == DRAG) { 
            	float disX=event.getX()-start.x;
            	float disY=event.getY()-start.y;
            	// Example: view width 1080, picture width 1200 at left -50; a move of +80 would
            	// put left at 30, so disX becomes 50 and the left edge stops at 0.
            	if(r.width()>SCREEN_WIDTH){
            		//在左边限制的情况下 x轴不大于 0坐标   左边的是主要限制  ！！！
            		if(disX>0){
            			if(r.left+disX>0){
            				disX=-r.left;
            			}
            		}
            		//在右边限制的情况下 x轴不小于 宽度   右边的限制只有当左边不劫持时才有必要限制
            		if(disX<0){
            			if(r.right+disX<SCREEN_WIDTH){
            				disX=SCREEN_WIDTH-r.right;
            			}
            		}
            	}else{
            		// Example: view 1080, picture 800 wide at left 100; xx is 140, so disX is 40
            		// and the picture is centred whatever the finger did.
            		int xx=(int)((SCREEN_WIDTH-r.width())/2);
            		disX=xx-r.left;
            	}
            	if(r.height()>SCREEN_HEIGHT){
            		//在上限制的情况下 y轴不大于0坐标  上边的是主要限制  ！！！
            		if(disY>0){
            			if(r.top+disY>0){
            				disY=-r.top;
            			}
            		}
            		//在下限制的情况下 y轴不小于 高度   下边的限制只有当上边不劫持时才有必要限制
            		if(disY<0){
            			if(r.bottom+disY<SCREEN_HEIGHT){
            				disY=SCREEN_HEIGHT-r.bottom;
            			}
            		}
            	}else{
            		int yy=(int)((SCREEN_HEIGHT-r.height())/2);
            		disY=yy-r.top;
            	}
            	getImageMatrix().postTranslate(disX,disY);
            	start.set(event.getX(), event.getY());
            } else if (mode == ZOOM_OR_SCALE) {//在旋转的时候 不允许缩放
            	// Example: oldK 0 (fingers level) and newK 1 give 1/(1+0) = 1, positive, so
            	// counterclockwise at 45 degrees and the scaling path; newK 3 gives about 71.6
            	// degrees and starts a turn.
            	float newK=calcK(event);
                // Slopes use y pointing up (see calcK). The direction is taken again on every move
                // from the sign of tan(new angle - old angle): positive is counterclockwise.
                if((newK-oldK)/(1+newK*oldK)>0){
                	isClockwise=false;
                }else{
                	isClockwise=true;
                }
                float diffDegree =(float) Math.toDegrees(Math.atan(Math.abs((newK-oldK)/(1+newK*oldK))));
                 // When the fingers near a right angle to the start line, 1+newK*oldK nears 0 and
                 // the angle nears 90, so a turn starts too.
                 if(Math.abs(diffDegree)>65){//当旋转角度大于65度的时候就会旋转90°
                	 isRotaing=true;
                	if(isClockwise!=null&&isClockwise){//顺时针旋转
                		rotaRight();
                	}else if(isClockwise!=null&&!isClockwise){
                		rotaLeft();
                	}
                	//对 oldK赋值。不然矩阵变换后这个值将是错的
                	oldK=newK;
                 }else{
                 //缩放
                	float newDistance =spacing(event);
                    // Example: spacing going from 200 to 250 px scales by 1.25 about mid.
                    if (Math.abs(newDistance - oldDistance) > 10f) {
                        float scale = newDistance / oldDistance;
                        getImageMatrix().postScale(scale, scale, mid.x,mid.y);
                        oldDistance=newDistance;
                    }
                    //检查图片有没有出界,如果出界了就微调回来
                    tryToShowInCenter();
                }
            }
            break;
        }
        invalidate();  
        return true;
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
    	
    }

	/**
	 * With fillAfter the view stays drawn turned; clearAnimation removes that, and the posted
	 * runnable turns the matrix by the same 90 degrees about the picture's centre, so the picture
	 * stays turned, then recentres it.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		//清楚动画
		this.clearAnimation();
		//旋转状态取消
		isRotaing=false;
		//使用回调使时间安排在动画之后
		post(new Runnable(){
			public void run() {
				RectF r=getImageViewDrawableRectF();
				if(animationRigth){
					getImageMatrix().postRotate(90,(r.left+r.width()/2f),(r.top+r.height()/2f));
				}else{
					getImageMatrix().postRotate(-90,(r.left+r.width()/2f),(r.top+r.height()/2f));
				}
				invalidate();
				isRotaing=false;
				tryToShowInCenter();
			}
		});
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	//放大一点
    public void zoomIn(){
    	RectF r=getImageViewDrawableRectF();
    	// Scales by 10% about the picture's own centre; the recentring is posted to run after this
    	// call returns.
    	getImageMatrix().postScale(1.1f, 1.1f,r.left+r.width()/2,r.top+r.height()/2);
    	post(new Runnable() {
			
			@Override
			public void run() {
				tryToShowInCenter();
			}
		});
    }
    
    //缩小一点
    public void zoomOut(){
    	RectF r=getImageViewDrawableRectF();
    	getImageMatrix().postScale(0.9f, 0.9f,r.left+r.width()/2,r.top+r.height()/2);
    	post(new Runnable() {
			
			@Override
			public void run() {
				tryToShowInCenter();
			}
		});
    }
    
    //向右旋转 顺时针
    public void rotaRight(){
    	animationRigth=true;
    	isRotaing=true;
    	// startAnimation returns at once; onAnimationEnd applies the turn later.
    	this.startAnimation(animation);
    }
    
    //向左旋转 逆时针
    public void rotaLeft(){
    	animationRigth=false;
    	isRotaing=true;
    	this.startAnimation(revserAnimation);
    }
    
    //尝试将图片置于屏幕中间
    private void tryToShowInCenter(){
    	RectF r=getImageViewDrawableRectF();
    	float disX=0;
    	float disY=0;
    	//权利分配，某边有余，则另一边默认占满
    	if(r.width()<SCREEN_WIDTH){
    		float x=(SCREEN_WIDTH-r.width())/2;
    		disX=x-r.left;
    	}
    	if(r.height()<SCREEN_HEIGHT){
    		float y=(SCREEN_HEIGHT-r.height())/2;
    		disY=y-r.top;
    	}
		this.getImageMatrix().postTranslate(disX,disY);
		invalidate();
    }
    
    
    //计算直线斜率
  	private float calcK(MotionEvent event){
  	    // Coordinates are taken about the view centre with y pointing up, so a line rising to the
  	    // right has a positive slope.
  	    float x1 = event.getX(0)-SCREEN_WIDTH/2;
  	    float y1 = SCREEN_HEIGHT/2-event.getY(0);
  	    float x2 = event.getX(1)-SCREEN_WIDTH/2;
  	    float y2 = SCREEN_HEIGHT/2-event.getY(1);
  	    float k = (y2-y1)/(x2-x1);
  	    // Equal x values give an infinite slope, replaced by a large finite one so the angle
  	    // formula in onTouchEvent gets a number.
  	    if(Float.isInfinite(k)){
  	    	k=100000000;//如果是无穷大那就视为垂直
  	    }
  	    return k;
  	}

    // 计算两点间距离
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    // 计算两点间中点位置
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    /*
     * 根据当前图片的Matrix获得图片的范围
     */
    public RectF getImageViewDrawableRectF(){
    	// Maps the drawable's bounds through the matrix into view coordinates; getDrawable must
    	// not be null.
    	RectF rect = new RectF(0,0,getDrawable().getBounds().width(),getDrawable().getBounds().height());
    	getImageMatrix().mapRect(rect);
        return rect;
	}
}
