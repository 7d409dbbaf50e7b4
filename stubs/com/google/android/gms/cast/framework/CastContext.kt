// Stand-in for the Cast framework's CastContext (a type only here: no Cast device on this machine).
package com.google.android.gms.cast.framework

class CastContext private constructor()
