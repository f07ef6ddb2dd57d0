/*
 * Adds no methods of its own, so implementors supply only the inherited createContentView.
 */
package cn.zenrevik.sing.ui.fragment.base;

public interface ContentViewFactory extends ContentViewCreator {
}
