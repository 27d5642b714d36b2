/*
 * Hands out evaluators and DSL builders as beans from one Spring context that is loaded from the
 * classpath when the class initializes. Bean names are the engine type's text plus a fixed suffix.
 */
package com.dorlera.exam.driver.control.evaluators;

import com.dorlera.exam.driver.control.evaluators.dsl.EvaluatorDSLBuilder;
import com.dorlera.exam.driver.control.evaluators.dsl.EvaluatorDSLBuilderService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import vue.exam.core.content.EvaluationEngineType;

public final class EvaluatorFactory {

    private EvaluatorFactory() {

    }

    private static final String MODULE_CONTEXT = "/com/dorlera/exam/driver/control/evaluators/Evaluator.spring.xml";


    /**
     * If the XML cannot be loaded, class initialization fails and every factory call fails with
     * it.
     */
    private static final ApplicationContext moduleContext = new ClassPathXmlApplicationContext(MODULE_CONTEXT);



    public static BaseEvaluationEngine createEvaluator(EvaluationEngineType evaluatorType) {
        // A type whose text is X looks up bean XEvaluator; an unknown name makes getBean throw,
        // and a bean of another type fails the cast.
        return (BaseEvaluationEngine) moduleContext.getBean(evaluatorType.toString() + "Evaluator");
    }

    public static EvaluatorDSLBuilder createDSLBuilder(EvaluationEngineType evaluatorType) {
        return (EvaluatorDSLBuilder) moduleContext.getBean(evaluatorType.toString() + "Builder");
    }


    public static EvaluatorDSLBuilderService createEvaluatorDSLBuilderService() {
        return (EvaluatorDSLBuilderService) moduleContext.getBean("evaluatorDSLBuilderService");
    }
}
