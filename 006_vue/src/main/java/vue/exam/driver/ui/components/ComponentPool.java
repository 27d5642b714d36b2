/*
 * Pool of ContentComponents built by bean name through a SecondaryBeanFactory. obtainComponent
 * takes the oldest pooled component or builds a new one. recycleComponent clears and keeps a
 * reconfigurable component while the pool is below its size, and otherwise releases it. releaseAll
 * releases what is pooled.
 */
package vue.exam.driver.ui.components;

import com.dorlera.exam.core.factory.SecondaryBeanFactory;

import java.awt.ComponentOrientation;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.resource.LanguageCodeFactory;

final class ComponentPool {
    /**
     * Zero means nothing is ever pooled. For example, with size 2 and two components already
     * pooled, a third recycled component is released.
     */
    private final int maxPoolSize;
    private final SecondaryBeanFactory beanFactory;
    private final String beanName;
    private final List<ContentComponent> pool;

    private final LanguageCodeFactory languageFactory;

    ComponentPool( final String description,
                           final int size,
                           final SecondaryBeanFactory beanFactory,
                           final LanguageCodeFactory languageFactory ) {
        this.beanName = description;
        this.maxPoolSize = size;
        this.beanFactory = beanFactory;
        this.languageFactory = languageFactory;
        pool = new LinkedList<ContentComponent>();
    }

    private ContentComponent createComponent() {
        final ContentComponent re = (ContentComponent) beanFactory.create( beanName );
        // Orientation is set only at creation, from the current language, so pooled components
        // keep the orientation they were built with.
        re.setComponentOrientation(languageFactory.getValue().isLeftToRight()
                ? ComponentOrientation.LEFT_TO_RIGHT
                : ComponentOrientation.RIGHT_TO_LEFT);
        return re;
    }

    ContentComponent obtainComponent() {
        // remove(0), paired with add at the end, makes reuse first-in, first-out.
        return pool.isEmpty() ? createComponent() : pool.remove( 0 );
    }

    void releaseAll() {
        for (final ContentComponent t1 : pool) {
            t1.release();
            if (BaseInputComponent.IS_CHECKED_MOD) {return;}
        }
        pool.clear();
    }

    void recycleComponent( final ContentComponent t ) {
        if (t.isReconfigurable() && pool.size() < maxPoolSize) {
            t.clear();
            pool.add( t );
            if (!BaseInputComponent.IS_CHECKED_MOD) {
                return;
            }
        }
        t.release();
    }
}
