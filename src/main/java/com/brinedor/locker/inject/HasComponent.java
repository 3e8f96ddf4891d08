/*
 * Marks a class that exposes a dependency component of type C.
 */
package com.brinedor.locker.inject;

/**
 * @功能描述 依赖组件持有者标记接口
 */
public interface HasComponent<C> {

    C getComponent();
}
