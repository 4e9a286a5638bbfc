// Stand-in for the uni-app runtime (not served): the container a component is created in.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer<T> {
}
