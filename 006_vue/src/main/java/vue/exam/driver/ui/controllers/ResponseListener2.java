package vue.exam.driver.ui.controllers;

public interface ResponseListener2
{
    public void onResponse( ResponseEvent r );
}
