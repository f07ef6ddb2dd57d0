/*
 * Empty class with no fields or methods.
 */
package cn.zenrevik.sing.ui.adapter;

class SectionPlaceholder {

}
