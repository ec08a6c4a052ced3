// Stand-in for Monarchy (com.github.Zhuinden:realm-monarchy), which no registry here serves: the chat SDK's factories only
// build it around a RealmConfiguration.
package com.zhuinden.monarchy

import io.realm.RealmConfiguration

class Monarchy(val realmConfiguration: RealmConfiguration)
