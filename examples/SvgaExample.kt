/*
 * Loads an SVGA file into the component and plays it from the command line under Robolectric.
 * Props and methods are both found by reflection on SvgaComponent: a prop by its UniComponentProp
 * name, a method by its name and UniJSMethod mark.
 */
import com.alibaba.fastjson.JSON
import com.jallavel.snplugin.svga.SvgaComponent
import com.jallavel.snplugin.svga.SvgaProxy
import host.advance
import host.startHost
import host.waitFor
import io.dcloud.feature.uniapp.annotation.UniJSMethod
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.feature.uniapp.ui.component.UniComponentProp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host's part for the SVGA component: runs the start hook, creates the component on the uni
 * activity, binds -Dprops (a JSON object of prop values), loads -Dsource, then calls -Dmethods
 * (comma separated, "name:arg"; "wait:ms" lets that much time pass) and prints every event.
 */
@RunWith(RobolectricTestRunner::class)
class SvgaExample {
    @Test
    fun run() {
        SvgaProxy().onCreate(RuntimeEnvironment.getApplication())
        val activity = startHost()
        var loaded = false
        activity.instance.eventListener = java.util.function.BiConsumer { type, params ->
            println("event $type ${JSON.toJSONString(params)}")
            // Any detail with a success key ends the wait, true or false, so a failed load also
            // lets the run go on.
            loaded = loaded || (params["detail"] as Map<*, *>).containsKey("success")
        }
        val component = SvgaComponent(activity.instance, AbsVContainer<Any>(), AbsComponentData<Any>())
        component.createView()
        val methods = SvgaComponent::class.java.methods
        JSON.parseObject(System.getProperty("props", "{}")).forEach { (name, value) ->
            val setter = methods.single { it.getAnnotation(UniComponentProp::class.java)?.name == name }
            // Boolean and Int setters get parsed text, e.g. "3" becomes 3; other setters get a
            // string as is, and any other value as JSON text.
            setter.invoke(component, when (setter.parameterTypes[0]) {
                Boolean::class.java -> value.toString().toBoolean()
                Int::class.java -> value.toString().toInt()
                else -> value as? String ?: JSON.toJSONString(value)
            })
        }
        component.setSource(System.getProperty("source", "examples/sample.svga"))
        waitFor { loaded }
        System.getProperty("methods", "").split(",").filter { it.isNotEmpty() }.forEach { call ->
            val (name, arg) = (call.split(":") + "").let { it[0] to it[1] }
            println("call $call")
            if (name == "wait") return@forEach advance(arg.toLong())
            val method = methods.single { it.name == name && it.isAnnotationPresent(UniJSMethod::class.java) }
            // Methods take no argument or one Int; a non-numeric argument throws.
            if (arg.isEmpty()) method.invoke(component) else method.invoke(component, arg.toInt())
        }
        component.destroy()
    }
}
