/*
 * Empty subclass of VovaActivity that most screens here extend instead of extending it directly.
 */
package activity;

import ru.ixviria.main.VovaActivity;

public class MyActivity extends VovaActivity{
	
	
}
