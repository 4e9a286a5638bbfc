/*
 * Exposes the health module to the JavaScript side by forwarding each call to UTSHealth, either to
 * its companion functions through this companion object or to inherited instance methods. Methods
 * that take a UTSCallback first turn it into a Kotlin function taking a UTSJSONObject, store that
 * function in the callback's fnJS so one callback object is wrapped only once, then hand it to the
 * matching UTSHealth method, which reports results through it. The other methods return UTSHealth
 * results unchanged, so null results and thrown errors come straight from there.
 */
package uts.sdk.modules.wrsUtsHealth

import androidx.health.connect.client.HealthConnectClient
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.support.api.entity.auth.Scope
import io.dcloud.uts.Map
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import java.util.Date

open class UTSHealthByJs: UTSHealth() {

  companion object {

    /**
     * Copies the reference UTSHealth.connectClient held when this companion was initialized;
     * assigning either property later does not update the other.
     */
    var connectClient: HealthConnectClient? = UTSHealth.connectClient

    fun getManufacturerByJs(): String {
      return UTSHealth.getManufacturer();
    }

    fun getFeatureStatusByJs(feature: Number): Number? {
      return UTSHealth.getFeatureStatus(feature)
    }

    fun getSdkStatusByJs(): Number? {
      return UTSHealth.getSdkStatus()
    }

    fun getReadPermissionByJs(type: String): String? {
      return UTSHealth.getReadPermission(type)
    }

    fun getWritePermissionByJs(type: String): String? {
      return UTSHealth.getWritePermission(type)
    }

    fun startHealthByJs() {
      UTSHealth.startHealth()
    }

    /**
     * The run block stores the wrapper and then reads fnJS back, so both branches yield the stored
     * function; the cast throws ClassCastException if fnJS already holds something that is not a
     * one-argument function.
     */
    fun requestPermissionByJs(params: UTSJSONObject, callback: UTSCallback) {
      val fnJS = callback.fnJS ?: run {
        callback.fnJS = fun(resp: UTSJSONObject) { callback.invoke(resp) }
        callback.fnJS
      }
      UTSHealth.requestPermission(params, fnJS as (resp: UTSJSONObject) -> Unit)
    }

    /**
     * Same wrapping as above, with no params; the granted permissions arrive through the callback
     * rather than as a return value.
     */
    fun getGrantedPermissionsByJs(callback: UTSCallback) {
      val fnJS = callback.fnJS ?: run {
        callback.fnJS = fun(resp: UTSJSONObject) { callback.invoke(resp) }
        callback.fnJS
      }
      UTSHealth.getGrantedPermissions(fnJS as (resp: UTSJSONObject) -> Unit)
    }

    fun getHealthConnectClientByJs(): HealthConnectClient? {
      return UTSHealth.getHealthConnectClient()
    }

    /**
     * Passing the same UTSCallback to a later call reuses the wrapper cached in fnJS instead of
     * creating a new one.
     */
    fun readRecordsByJs(params: UTSJSONObject, callback: UTSCallback) {
      val fnJS = callback.fnJS ?: run {
        callback.fnJS = fun(resp: UTSJSONObject) { callback.invoke(resp) }
        callback.fnJS
      }
      UTSHealth.readRecords(params, fnJS as (resp: UTSJSONObject) -> Unit)
    }

    fun insertRecordsByJs(params: UTSJSONObject, callback: UTSCallback) {
      val fnJS = callback.fnJS ?: run {
        callback.fnJS = fun(resp: UTSJSONObject) { callback.invoke(resp) }
        callback.fnJS
      }
      UTSHealth.insertRecords(params, fnJS as (resp: UTSJSONObject) -> Unit)
    }
  }

  /**
   * Instance-side bridges start here and call inherited UTSHealth methods, so a subclass
   * overriding those methods changes what these forward to.
   */
  open fun onSetCallbackByJs(callback: UTSCallback) {
    // Reuse the cached JS function, or wrap the callback once and cache it
    val fnJS = callback.fnJS ?: run {
      callback.fnJS = fun(resp: UTSJSONObject) { callback.invoke(resp) }
      callback.fnJS
    }
    onSetCallback(fnJS as (resp: UTSJSONObject) -> Unit)
  }

  open fun requestAuthorizationByJs(params: UTSJSONObject, callback: UTSCallback) {
    val fnJS = callback.fnJS ?: run {
      callback.fnJS = fun(resp: UTSJSONObject) { callback.invoke(resp) }
      callback.fnJS
    }
    requestAuthorization(params, fnJS as (resp: UTSJSONObject) -> Unit)
  }

  open fun executeQueryByJs(params: UTSJSONObject, callback: UTSCallback) {
    val fnJS = callback.fnJS ?: run {
      callback.fnJS = fun(resp: UTSJSONObject) { callback.invoke(resp) }
      callback.fnJS
    }
    // Like the other bridges, this returns at once; any query result comes later through fnJS.
    executeQuery(params, fnJS as (resp: UTSJSONObject) -> Unit);
  }

  open fun executeSaveByJs(params: UTSJSONObject, callback: UTSCallback) {
    val fnJS = callback.fnJS ?: run {
      callback.fnJS = fun(resp: UTSJSONObject) { callback.invoke(resp) }
      callback.fnJS
    }
    executeSave(params, fnJS as (resp: UTSJSONObject) -> Unit)
  }

  open fun executeBatchQueryByJs(params: UTSJSONObject, callback: UTSCallback) {
    val fnJS = callback.fnJS ?: run {
      callback.fnJS = fun(resp: UTSJSONObject) { callback.invoke(resp) }
      callback.fnJS
    }
    executeBatchQuery(params, fnJS as (resp: UTSJSONObject) -> Unit)
  }

  open fun executeDeleteByJs(params: UTSJSONObject, callback: UTSCallback) {
    val fnJS = callback.fnJS ?: run {
      callback.fnJS = fun(resp: UTSJSONObject) { callback.invoke(resp) }
      callback.fnJS
    }
    executeDelete(params, fnJS as (resp: UTSJSONObject) -> Unit)
  }

  /**
   * The caller supplies the lookup map, typically the one from getFieldMapByJs, and it is passed
   * through unchanged.
   */
  open fun stringToFieldByJs(str: String, fieldMap: Map<String, Field>): Field? {
    return stringToField(str, fieldMap)
  }

  open fun getFieldMapByJs(): Map<String, Field> {
    return getFieldMap()
  }

  open fun stringToDateByJs(str: String): Date? {
    return stringToDate(str)
  }

  /**
   * Pairs with getDataTypeMapByJs in the same way that stringToFieldByJs pairs with
   * getFieldMapByJs.
   */
  open fun stringToDataTypeByJs(str: String, map: Map<String, DataType>): DataType? {
    return stringToDataType(str, map)
  }

  open fun getDataTypeMapByJs(): Map<String, DataType> {
    return getDataTypeMap()
  }

  /**
   * Takes a Scope together with a string map, typically from getScopeMapByJs, and returns whatever
   * string UTSHealth.scopeTostring resolves, possibly null.
   */
  open fun scopeTostringByJs(scope: Scope, map: Map<String, String>): String? {
    return scopeTostring(scope, map)
  }

  open fun stringToScopeUriByJs(str: String): String? {
    return stringToScopeUri(str)
  }

  open fun getScopeMapByJs(): Map<String, String> {
    return getScopeMap()
  }
}
