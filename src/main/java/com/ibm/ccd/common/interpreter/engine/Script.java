package com.ibm.ccd.common.interpreter.engine;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import com.ibm.ccd.api.extensionpoints.CustomToolsFunctionArgumentsImpl;
import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.enums.gen.ScriptContextEnum;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.element.interfaces.ICacheable;

/**
 * A script of a company's document store, compiled. The script language is JavaScript (Rhino);
 * a script reads maps as objects (map["key"] or map.key) and Java objects through their methods.
 */
public class Script implements ICacheable {

    private static final ContextFactory FACTORY = new ContextFactory() {
        protected boolean hasFeature(Context cx, int feature) {
            return feature == Context.FEATURE_ENABLE_JAVA_MAP_ACCESS || super.hasFeature(cx, feature);
        }
    };

    private final String path;
    private final org.mozilla.javascript.Script compiled;

    /** Compiles the text of the script at the path; an error when it is not valid JavaScript. */
    Script(String path, String text) {
        this.path = path;
        Context cx = FACTORY.enterContext();
        try {
            cx.setInterpretedMode(true);
            compiled = cx.compileString(text, path, 1, null);
        } catch (RhinoException e) {
            throw new AustinException(path + ": " + e.getMessage());
        } finally {
            Context.exit();
        }
    }

    /**
     * The script at the path of the document store of the context's company (the current context
     * when null), from the script cache when useCache and it holds it; an error when there is no
     * such document or it does not compile.
     */
    public static Script getScriptFromDocstore(AustinContext ctx, String path, boolean useCache) throws IOException {
        AustinContext context = ctx == null ? AustinContext.getCurrentContext() : ctx;
        ScriptCache cache = ScriptCache.getInstance();
        Script script = useCache ? cache.get(context.getCompanyId(), path) : null;
        if (script == null) {
            StringWriter text = new StringWriter();
            context.getDocStoreMgr().get(path).getContent(text);
            script = new Script(path, text.toString());
            if (useCache) {
                cache.put(context.getCompanyId(), path, script);
            }
        }
        return script;
    }

    /** The script's path in the document store, as the cache administration lists it. */
    public String getName() {
        return path;
    }

    /**
     * Makes the script the custom tool whose arguments these are: they take the request, response
     * and writer of the context, and are put in it for the script.
     */
    public void setExitPoint(HashMap context, CustomToolsFunctionArgumentsImpl args) {
        args.init((HttpServletRequest) context.get(ScriptContextEnum.HTTP_REQUEST_ENUM.db),
                (HttpServletResponse) context.get(ScriptContextEnum.HTTP_RESPONSE_ENUM.db),
                (PrintWriter) context.get(ScriptContextEnum.OUT_ENUM.db));
        context.put(ScriptContextEnum.EXIT_POINT_ARGUMENTS_ENUM.db, args);
    }

    /**
     * Runs the script, named name in its errors, with each entry of the context in its scope under
     * the entry's key.
     */
    public void run(String name, HashMap context) {
        Context cx = FACTORY.enterContext();
        try {
            Scriptable scope = cx.initStandardObjects();
            for (Iterator it = context.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                ScriptableObject.putProperty(scope, (String) entry.getKey(), Context.javaToJS(entry.getValue(), scope, cx));
            }
            compiled.exec(cx, scope);
        } catch (RhinoException e) {
            throw new AustinException(name + " (" + path + "): " + e.getMessage());
        } finally {
            Context.exit();
        }
    }
}
