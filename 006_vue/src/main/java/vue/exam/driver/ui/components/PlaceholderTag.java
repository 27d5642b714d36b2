package vue.exam.driver.ui.components;

class PlaceholderTag {}
