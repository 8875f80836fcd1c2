/*
 * Supplies one hard-coded timestamp string, the same on every call.
 */
package time;

public class mysettime {
	public String getsettime(){
		return "2015-10-09 17:00:00";
	}

}
