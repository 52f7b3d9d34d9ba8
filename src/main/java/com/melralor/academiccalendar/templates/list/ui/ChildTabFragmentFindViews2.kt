package com.melralor.academiccalendar.templates.list.ui
