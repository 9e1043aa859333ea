/*
 * Animates a shape of x,y points between stored states. addState records point arrays, and the
 * first one sizes the working buffers and becomes the current shape. toState or toStates then
 * start a DataTimeLine, and each calcCurrentState call blends from a snapshot taken at the start
 * toward the target, optionally reordering target points through addPr mappings. calcCurrentPath
 * turns the current points into a Path, split and closed by the break and no-close lists.
 */
package model;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.HashMap;

public class DataPointsStater {
	protected Integer points_count;
	Float[] current;
	Float[] temp_to_array;
	Float[] start_state;
	protected Integer current_state_in_array;
	public float duration = 300f;
	
	protected DataTimeLine timeline = null;
	
	ArrayList<Float[]> states = new ArrayList<Float[]>();
	
	Integer current_state = 0;
	Integer to_state = 0;
	
	HashMap<String, Integer[]> mapPr = new HashMap<String, Integer[]>(); 
	Integer[] state_array;
	boolean is_cycled;
	ArrayList<Integer> list_breaks = new ArrayList<Integer>();
	ArrayList<Integer> list_noclose = new ArrayList<Integer>();
	
	Path path;
	/**
	 * Reuses the cached path while no animation runs. Otherwise it rebuilds the path, and since it
	 * calls calcCurrentState it also advances the timeline by one step.
	 */
	public Path calcCurrentPath(){
		if(path != null && !isActive())return path;
		if(path == null)path = new Path();
		else path.reset();
		Float[] f = calcCurrentState();
		int len = points_count*2;
		int i = 0;
		boolean is_need_move = true;
		for(i=0;i<len;i+=2){
			if(is_need_move){
				path.moveTo(f[i], f[i+1]);
				is_need_move = false;
			}else{
				path.lineTo(f[i], f[i+1]);
			}
			// After a break point the subpath closes unless that index is also marked no-close,
			// and the next point starts a new subpath. For example, 4 points with a break at 1
			// give two shapes, 0-1 and 2-3.
			if(list_breaks.contains(i/2)){
				if(!list_noclose.contains(i/2))path.close();
				is_need_move = true;
			}
		}
		// Here i/2 equals points_count, so the last subpath stays open only if points_count itself
		// was passed to addNoClose.
		if(!list_noclose.contains(i/2))path.close();
		return path;
	}
	
	public static class DataPr{
		public int from;
		public int to;
		public DataPr(int aFrom, int aTo){
			from = aFrom;
			to = aTo;
		}
		@Override
		public boolean equals(Object aParam) {
			DataPr data = (DataPr)aParam;
		  return data.from == from && data.to == to;
		}
	}
	
	
	
	public void addPr(int aFrom, int aTo, Integer[] aPr){
		mapPr.put(aFrom+"_"+aTo,aPr);
	}
	/**
	 * With a mapping, slot c takes target point mapper[c], so mapper {1,0} on two points gives
	 * x1,y1,x0,y0, and entries past points_count*2 are copied as they are. At value 1 the unmapped
	 * target is returned, so the shape lands exactly on it. The mapped result is the shared
	 * temp_to_array, which each call overwrites.
	 */
	Float[] getToArray(int from, int to, float value){
		Integer[] mapper = mapPr.get(from+"_"+to);
		if(mapper == null || value == 1f){
			return states.get(to);
		}else{
			int c = 0;
			Float[] src = states.get(to);
			for(Integer i:mapper){
				temp_to_array[c++] = src[i*2];
				temp_to_array[c++] = src[i*2+1];
			}
			for(int i=points_count*2;i<temp_to_array.length;i++){
				temp_to_array[i] = src[i];
			}
			return temp_to_array;
		}
	}
	public Float[] getCurrentState(){
		return current;
	}
	
	static Interpolator interpolator  = new AccelerateInterpolator();;
	/**
	 * Sequences from toStates blend linearly, while a single toState uses AccelerateInterpolator.
	 */
	float interpolate(float value){
		if(state_array != null)return value;
		return interpolator.getInterpolation(value);
	}
	Float[] to_state_ar;
	public Float[] calcCurrentState(){
		if(timeline != null){
			float k = interpolate(timeline.getValue());
			to_state_ar = getToArray(current_state,to_state, k);
			for(int i=0;i<current.length;i++){
				current[i] = start_state[i]+(to_state_ar[i]-start_state[i])*k;
			}
			
			// In a sequence, a finished step advances the index. Past the last entry it stops
			// unless cycled, in which case it wraps to 0, and then it restarts the timeline toward
			// the next state from the current shape.
			if(timeline.isEnd()){
				if(state_array != null){
					current_state_in_array++;
					if(current_state_in_array == state_array.length){
						if(!is_cycled){
							timeline = null;
						}else{
							current_state_in_array = current_state_in_array%state_array.length;	
						}
					}
					if(timeline != null){
						timeline.reset();
						toStatePrepare(state_array[current_state_in_array]);
					}
				}else{
					timeline = null;
				}
			}else timeline.step();
		}
		return current;
	}
	public boolean isActive(){
		return timeline != null;
	}
	/**
	 * The old target becomes the from-state for the addPr lookup, and the current points become
	 * the blend start.
	 */
	private void toStatePrepare(Integer aToState){
		current_state = to_state;
		to_state = aToState;
		for(int i=0;i<current.length;i++){
			start_state[i] = current[i];
		}
	}
	public void toStates(Integer[] aStates, boolean is_cycled){
		toStates(aStates,is_cycled,duration);
	}
	public void toStates(Integer[] aStates, boolean is_cycled, float aScale){
		state_array = aStates;
		current_state_in_array = 0;
		this.is_cycled = is_cycled; 
		timeline = new DataTimeLine(aScale,1f);
		toStatePrepare(aStates[0]);
	}
	public void toState(int aState){
		toState(aState,duration);
	}
	public void toState(int aState, float scale){
		timeline = new DataTimeLine(scale,1f);
		state_array = null;
		toStatePrepare(aState);
	}
	public void setPointsCount(int aCount){
		points_count = aCount;
	}
	/**
	 * Only the first call allocates buffers and copies into current, so later states must be at
	 * least that long. points_count defaults to half that length unless set earlier.
	 */
	public void addState(Float[] aPoints){
		boolean is_first = false;
		if(current == null){
			current = new Float[aPoints.length];
			temp_to_array = new Float[aPoints.length];
			start_state = new Float[aPoints.length];
			is_first = true;
		}
		if(is_first) for(int i=0;i<aPoints.length;i++){
			current[i] = aPoints[i];
		}
		if(is_first && points_count == null){
			points_count = aPoints.length / 2; 
		}
		states.add(aPoints);
	}
	public void setState(Integer state){
		current_state = state;
		to_state = state;
		Float[] arr = states.get(state);
		for(int i=0;i<arr.length;i++){
			current[i] = arr[i];
		}
		timeline = null;
	}
	public static class Floats{
		ArrayList<Float> floats = new ArrayList<Float>(); 
		private Floats(){};
		public static Floats create(){
			return new Floats();
		}
		public Floats put(PointF ... points ){
			for(PointF p: points){
				floats.add(p.x);
				floats.add(p.y);
			}
			return this;
		}
		public Floats put(PointF point,int count){
			for(int i=0;i<count;i++){
				floats.add(point.x);
				floats.add(point.y);
			}
			return this;
		}
		public Floats put(float ... values ){
			for(float p: values){
				floats.add(p);
			}
			return this;
		}
		public Float[] get(){
			Float[] res = new Float[floats.size()];
			return floats.toArray(res);
		}
	}
	public void addBreak(int i){list_breaks.add(i);};
	public void addNoClose(int i){list_noclose.add(i);};
}
