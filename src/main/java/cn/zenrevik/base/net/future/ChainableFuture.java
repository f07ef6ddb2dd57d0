/*
 * Joins child-cancellable chaining with a callback-reporting cancellable future.
 */
package cn.zenrevik.base.net.future;

public interface ChainableFuture extends ChainableCancellable, CancellableFuture {
}
