package com.altero.pugpigbolt.viewmodel
