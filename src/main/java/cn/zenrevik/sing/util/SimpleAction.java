/*
 * A single no-argument callback that the openers and click listeners here implement or run.
 */
package cn.zenrevik.sing.util;

public interface SimpleAction {
	void execute();
}
