package common;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

import model.DataPointsStater;
import model.DataTimeLine;

/**
 * Shapes animated between states. Every state holds the same points in the same order and the
 * same colours; paths and colours are named in the first state and read from the current values.
 */
public class VovaPoints extends DataPointsStater {

	float[] scales;
	int step_duration;

	public void addState(DataPointsState state) {
		if (points_count == null) setPointsCount(state.list_points.size());
		addState(state.floats());
	}

	/**
	 * Animates through states; the step to states[i] takes duration * scales[i] milliseconds.
	 */
	public void toStates(Integer[] states, float[] scales, boolean is_cycled, int duration) {
		this.scales = scales;
		step_duration = duration;
		toStates(states, is_cycled, duration * scales[0]);
	}

	public void calc() {
		Integer step = current_state_in_array;
		calcCurrentState();
		if (scales != null && timeline != null && !current_state_in_array.equals(step))
			timeline = new DataTimeLine(step_duration * scales[current_state_in_array], 1f);
	}

	/** A run of points, drawn as lines, closed or not. */
	public static class DataPointsPath {
		int start, count;
		boolean is_closed;
		Path path = new Path();

		public Path get(VovaPoints points) {
			Float[] f = points.getCurrentState();
			path.reset();
			for (int i = 0; i < count; i++) {
				float x = f[(start + i) * 2], y = f[(start + i) * 2 + 1];
				if (i == 0) path.moveTo(x, y);
				else path.lineTo(x, y);
			}
			if (is_closed) path.close();
			return path;
		}
	}

	/** A colour, kept as four floats (a, r, g, b) after the points. */
	public static class DataPointsColor {
		int index;

		public int get(VovaPoints points) {
			Float[] f = points.getCurrentState();
			int i = points.points_count * 2 + index * 4;
			return Color.argb(Math.round(f[i]), Math.round(f[i + 1]), Math.round(f[i + 2]), Math.round(f[i + 3]));
		}
	}

	public static class DataPointsState {
		ArrayList<PointF> list_points = new ArrayList<PointF>();
		ArrayList<Integer> list_colors = new ArrayList<Integer>();

		public static DataPointsState create() {
			return new DataPointsState();
		}

		public DataPointsState addColor(DataPointsColor color, int value) {
			color.index = list_colors.size();
			return addColor(value);
		}

		public DataPointsState addColor(int value) {
			list_colors.add(value);
			return this;
		}

		public DataPointsState addPath(DataPointsPath path, boolean is_closed, PointF... p) {
			path.start = list_points.size();
			path.count = p.length;
			path.is_closed = is_closed;
			return addPath(p);
		}

		/** Points are copied, so moving a PointF afterwards changes no state already built. */
		public DataPointsState addPath(PointF... p) {
			for (PointF point : p)
				list_points.add(new PointF(point.x, point.y));
			return this;
		}

		public DataPointsState get() {
			return this;
		}

		Float[] floats() {
			Floats f = Floats.create();
			for (PointF p : list_points)
				f.put(p);
			for (Integer c : list_colors)
				f.put(Color.alpha(c), Color.red(c), Color.green(c), Color.blue(c));
			return f.get();
		}
	}
}
