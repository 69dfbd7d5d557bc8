/*
 * Stand-in for the uni-app host engine (io.dcloud), which loads this plug-in and is not
 * available here. Only the members this plug-in and its host example use.
 */
package io.dcloud.feature.uniapp.ui.component;

/**
 * The container a component sits in on the page.
 */
public class AbsVContainer {
}
