package vue.exam.driver.ui.components;

class AccessTag {
}
