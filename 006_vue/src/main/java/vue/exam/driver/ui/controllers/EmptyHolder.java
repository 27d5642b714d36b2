package vue.exam.driver.ui.controllers;

/**
 * Marker type for the package-private constructor of {@link PendingFlushListener}.
 */
class EmptyHolder {}
