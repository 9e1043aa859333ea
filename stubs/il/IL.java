/*
 * Stand-in for the IL image loader, which no registry here serves. The app uses it only behind
 * VovaImageLoader.IS_IL, which is off; this plain stand-in has the called members and loads
 * nothing.
 */
package il;

public class IL {

	public static void loadBackground(DataILCreator creator) {
	}

	public static class DataILCreator {
		String url;
		boolean is_no_alpha, is_in_memory;

		public static DataILCreator create() {
			return new DataILCreator();
		}

		public DataILCreator setNoAlpha() {
			is_no_alpha = true;
			return this;
		}

		public DataILCreator isInMemory(boolean in_memory) {
			is_in_memory = in_memory;
			return this;
		}

		public DataILCreator get(String url) {
			this.url = url;
			return this;
		}
	}
}
