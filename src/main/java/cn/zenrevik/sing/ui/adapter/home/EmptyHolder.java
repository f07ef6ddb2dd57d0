/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.zenrevik.sing.ui.adapter.home;

class EmptyHolder {

}
