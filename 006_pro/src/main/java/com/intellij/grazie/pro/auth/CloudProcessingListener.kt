/*
 * Reacts to settings changes. When processing is set to Cloud and the state does not look
 * cloud-connected, it runs the authorization-error handling for all open projects.
 */
package com.intellij.grazie.pro.auth

import com.intellij.grazie.pro.GrazieProConfig
import com.intellij.grazie.pro.utils.IdeUtils
import kotlinx.coroutines.runBlocking

/** Cloud processing chosen without a cloud sign-in asks for one. */
class CloudProcessingListener : GrazieProConfig.ChangeListener {
  override fun stateChange(state: GrazieProConfig.State) {
    if (state.processing == GrazieProConfig.State.Processing.Cloud && !state.seemsCloudConnected()) {
      // runBlocking holds the thread that delivered the change until the handling finishes.
      runBlocking { GrazieAuth.processAuthorizationError(IdeUtils.collectOpenedProjects()) }
    }
  }
}
